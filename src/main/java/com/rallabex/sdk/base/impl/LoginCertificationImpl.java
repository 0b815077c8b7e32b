/*
 * Runs the checks that follow a successful login as a chain of private steps. Each step either
 * moves on to the next step or ends the chain through the LoginCertificateCallback with
 * enterGameSucc or enterGameFail. The order is: offer phone binding, check whether anti-addiction
 * is on, check real-name status, check for a visitor account, ask for real-name verification, then
 * fetch the user's anti-addiction info. The activity, login data and callback are saved in fields
 * by loginCertificate. The later steps and their asynchronous dialog and network callbacks all
 * read those fields.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.rallabex.sdk.base.bean.LoginParam;
import com.rallabex.sdk.base.callback.AntiCallback;
import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.LoginCertificateCallback;
import com.rallabex.sdk.base.callback.RealNameCallback;
import com.rallabex.sdk.base.callback.TimingReportCallback;
import com.rallabex.sdk.base.manager.DialogManager;
import com.rallabex.sdk.base.manager.TimerManager;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.ui.dialog.PhoneBindingDialog;
import com.rallabex.sdk.ui.dialog.TipsDialog;

/**
 * 登录认证流程
 */
public class LoginCertificationImpl {

    /**
     * Set again on every loginCertificate call. A new call made before an earlier chain finishes
     * replaces them, so any pending callbacks from the earlier chain will then report to the new
     * callback.
     */
    private Activity activity;
    private LoginParam userInfo;
    private LoginCertificateCallback loginCertificateCallback;

    private static LoginCertificationImpl instance;

    private LoginCertificationImpl() {
    }

    /**
     * Lazily creates the one shared instance. The second null check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static LoginCertificationImpl getInstance() {
        if (instance == null) {
            synchronized (LoginCertificationImpl.class) {
                if (instance == null) {
                    instance = new LoginCertificationImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 登录后的认证流程：绑定手机、防沉迷、实名
     *
     * @param activity 实例
     */
    public void loginCertificate(Activity activity, LoginParam userInfo, LoginCertificateCallback loginCertificateCallback) {
        this.activity = activity;
        this.userInfo = userInfo;
        this.loginCertificateCallback = loginCertificateCallback;
        // The chain always starts at phone binding. Each step calls the next step itself, so the
        // chain needs no further call from outside.
        askPhoneBind();
    }

    /**
     * 1.确认是否要绑定手机
     */
    private void askPhoneBind() {
        //未绑定手机且is_pay_user = 1时，弹出绑定手机弹窗
        if (TextUtils.isEmpty(this.userInfo.getPhone()) && this.userInfo.getIs_pay_user() == 1) {
            // The dialog is shown only to a paying user with no phone. Both OK and cancel go on to
            // the anti-addiction check, so skipping the binding never blocks entry. Only OK
            // records the binding in LoginImpl.
            PhoneBindingDialog.getInstance(this.activity, new DialogClickCallBack() {

                @Override
                public void onOk() {
                    LogUtil.i("绑定手机号成功");
                    LoginImpl.getInstance().setBindPhone(true);
                    isAntiOpen();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    LogUtil.i("取消绑定手机号");
                    isAntiOpen();
                }
            });
        } else {
            isAntiOpen();
        }
    }

    /**
     * 2.确认是否开启了防沉迷，开启执行实名逻辑
     */
    private void isAntiOpen() {
        // When anti-addiction is off, every real-name and anti-addiction step is skipped and the
        // user enters the game at once.
        boolean isOpenAnti = AntiAddictionImpl.getInstance().isOpenAntiAddiction();
        LogUtil.i("是否开启防沉迷" + isOpenAnti);
        if (isOpenAnti) {
            LogUtil.i("开启防沉迷，实名状态");
            isRealName();
        } else {
            LogUtil.i("不开启防沉迷则直接进入游戏");
            loginCertificateCallback.enterGameSucc();
        }
    }

    /**
     * 3.当前用户是否实名
     */
    private void isRealName() {
        // Only an identify_status of 1 counts as verified, and it goes straight to the
        // anti-addiction fetch. Any other value is checked for a visitor account.
        if (userInfo.getIdentify_status() == 1) {
            LogUtil.i("用户已实名");
            getUserAntiInfo();
        } else {
            LogUtil.i("用户未实名");
            isVisitorAccount();
        }
    }

    /**
     * 4.是否游客账号，游客登录不走实名流程
     */
    private void isVisitorAccount() {
        // Compared with the string "1". Visitor accounts enter without ever being asked for
        // real-name verification.
        if (userInfo.getVisitor_account().equals("1")) {
            LogUtil.i("游客账号登录");
            loginCertificateCallback.enterGameSucc();
        } else {
            LogUtil.i("用户账号登录");
            askRealName();
        }
    }

    /**
     * 5.判断是否需要实名认证
     */
    private void askRealName() {
        //identify_ask_first有值时优先使用
        int realNameAsk = this.userInfo.getIdentify_ask();
        // A non-empty identify_ask_first replaces identify_ask. For example, identify_ask 1 with
        // identify_ask_first "3" gives 3, so verification is forced. If identify_ask_first is "x",
        // parsing fails, the error is logged and the identify_ask value is kept.
        if (!TextUtils.isEmpty(this.userInfo.getIdentify_ask_first())) {
            try {
                realNameAsk = Integer.parseInt(this.userInfo.getIdentify_ask_first());
            } catch (Exception e) {
                LogUtil.e("identify_ask_first字段：" + this.userInfo.getIdentify_ask_first() + e.getMessage());
            }
        }
        //realNameAsk=3，强制实名；realNameAsk=2可选实名
        boolean isMustRealName = realNameAsk == 3;
        // Only 2 (optional) and 3 (forced) show the dialog. Any other value, for example 0 or 1,
        // enters the game without asking.
        boolean isShowRealNameDialog = realNameAsk == 2 || isMustRealName;
        if (isShowRealNameDialog) {
            DialogManager.getInstance().loginRealName(activity, isMustRealName, new RealNameCallback() {
                @Override
                public void realNameSucc() {
                    getUserAntiInfo();
                }

                @Override
                public void realNameCancel() {
                    // Cancelling the optional verification still lets the user into the game, with
                    // no anti-addiction info fetched.
                    loginCertificateCallback.enterGameSucc();
                }
            });
        } else {
            loginCertificateCallback.enterGameSucc();
        }
    }

    /**
     * 6.获取用户防沉迷的相关信息
     */
    private void getUserAntiInfo() {
        LogUtil.i("获取用户防沉迷的相关信息...");
        AntiAddictionImpl.getInstance().getUserAntiInfo(activity, new AntiCallback() {
            @Override
            public void onSuccess(final boolean isEnterGame, boolean antiTimer, final String tipsOffline) {
                // The reporting timer starts before the entry decision, so it can be running even
                // when entry is refused.
                if (antiTimer) {
                    antiTimerStart();
                }
                if (isEnterGame) {
                    loginCertificateCallback.enterGameSucc();
                } else {
                    // When entry is refused, the server's tipsOffline text is shown. The failure
                    // reaches the callback only when the user presses OK.
                    TipsDialog.getInstance(activity, tipsOffline, new DialogClickCallBack() {
                        @Override
                        public void onOk() {
                            loginCertificateCallback.enterGameFail(tipsOffline);
                        }
                    });
                }
            }

            @Override
            public void onError(String msg) {
                LogUtil.i("请求账号是否成年出错" + msg);
                // A network or server error fails the login. The server message gets a fixed
                // prefix.
                loginCertificateCallback.enterGameFail("登录游戏失败：" + msg);
            }
        });
    }

    /**
     * 启动定时上报用户状态的计时器
     */
    private void antiTimerStart() {
        TimerManager.getInstance().startTimingReport(new TimingReportCallback() {
            @Override
            public void timingReportCallback() {
                // Reads the activity field each time the timer fires, so it uses whichever
                // activity the latest loginCertificate call stored.
                AntiAddictionImpl.getInstance().updateUserStatus(activity);
            }
        });
    }

}
