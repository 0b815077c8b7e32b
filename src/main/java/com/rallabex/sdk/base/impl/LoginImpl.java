/*
 * Keeps the SDK's login session as a shared singleton. login() opens WanLoginActivity, and the
 * isLoading flag stops repeated calls from opening it again while a login is pending.
 * WanLoginActivity's results come back through wanLoginSuccess or loginFailed. wanLoginSuccess
 * parses the server JSON, records statistics, saves the token and hands the user to
 * LoginCertificationImpl, whose result leads to setLoginSuccess or loginFailed. Tokens and the
 * login type are kept in SpUtil. The phone and real-name flags are kept in memory and combined
 * with the parsed data. After login, a timer for unverified users can lead to a real-name prompt
 * and a fresh anti-addiction check, and that check can force a logout.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.rallabex.sdk.base.bean.LoginParam;
import com.rallabex.sdk.base.bean.User;
import com.rallabex.sdk.base.callback.AntiCallback;
import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.EnjoyGameEndCallback;
import com.rallabex.sdk.base.callback.LoginCertificateCallback;
import com.rallabex.sdk.base.callback.RealNameCallback;
import com.rallabex.sdk.base.callback.TimingReportCallback;
import com.rallabex.sdk.base.callback.UserCallback;
import com.rallabex.sdk.base.floatview.FloatManager;
import com.rallabex.sdk.base.manager.DialogManager;
import com.rallabex.sdk.base.manager.TimerManager;
import com.rallabex.sdk.base.othersdk.EventCountUtil;
import com.rallabex.sdk.base.othersdk.report.MonitorHelper;
import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;
import com.rallabex.sdk.ui.activity.WanLoginActivity;
import com.rallabex.sdk.ui.dialog.TipsDialog;

/**
 * 登录管理
 */
public class LoginImpl {

    private Activity activity;
    private UserCallback loginCallback;

    private static LoginImpl instance;
    private LoginParam userInfo;

    private boolean isLoading = false;
    private boolean hasLogin = false;

    private boolean isBindPhone = false;
    private boolean isRealName = false;

    private LoginImpl() {
    }

    public static LoginImpl getInstance() {
        if (instance == null) {
            synchronized (LoginImpl.class) {
                if (instance == null) {
                    instance = new LoginImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 是否登录
     */
    public boolean isLogin() {
        // hasLogin becomes true in setLoginSuccess or through setLoginStatus. loginFailed and
        // logoutSuccess clear it.
        return instance != null && hasLogin;
    }

    public void setLoginStatus(boolean hasLogin) {
        this.hasLogin = hasLogin;
    }

    public void setVisitorAccount(String status){
        // Needs userInfo to be set first, by setUserInfo or a parsed login.
        userInfo.setVisitor_account(status);
    }

    public LoginParam getUserInfo() {
        return userInfo;
    }

    /**
     * 服务端返回的登录数据
     * @param userInfo
     */
    public void setUserInfo(LoginParam userInfo) {
        this.userInfo = userInfo;
    }

    //-------------------绑定手机号是否成功--------------------//
    public boolean isBindPhone() {
        // && binds tighter than ||. The result is true when the in-memory flag is set, or when the
        // parsed data has a non-empty phone. With no userInfo, only the flag counts.
        return isBindPhone || userInfo != null && !TextUtils.isEmpty(userInfo.getPhone());
    }

    public void setBindPhone(boolean bindPhone) {
        isBindPhone = bindPhone;
        LogUtil.i("set BindPhone status: " + bindPhone);
    }

    //-------------------是否实名--------------------//
    public boolean isRealName() {
        // Same rule as isBindPhone: the setRealName flag, or an identify_status of 1 in the parsed
        // data.
        return isRealName || userInfo != null && userInfo.getIdentify_status() == 1;
    }

    public void setRealName(boolean realName) {
        isRealName = realName;
        LogUtil.i("set real-name status: " + realName);
    }

    //-------------------登录--------------------//
    public void login(Activity mActivity, UserCallback userCallback) {
        // The callback and activity are replaced even when the call is ignored below. A pending
        // login therefore reports to the latest caller.
        this.loginCallback = userCallback;
        this.activity = mActivity;
        // isLoading is cleared only by setLoginSuccess, loginFailed and logoutSuccess. Until one
        // of them runs, further login calls do nothing.
        if (isLoading) {
            LogUtil.i("is loading return");
        } else {
            isLoading = true;
            startLogin(mActivity);
        }
    }

    private void startLogin(Activity mActivity) {
        LogUtil.i("start login");
        Intent intent = new Intent(mActivity, WanLoginActivity.class);
        mActivity.startActivity(intent);
    }

    public void logout() {
        logoutSuccess();
    }

    public String getUserInfoToken() {
        // Returns "" when no token is stored.
        return (String) SpUtil.get("user_info_token", "");
    }

    public void setUserInfoToken(String userInfoToken) {
        SpUtil.put("user_info_token", userInfoToken);
    }

    public String getUserToken() {
        return (String) SpUtil.get("token", "");
    }

    public void setUserToken(String token) {
        SpUtil.put("token", token);
    }

    /**
     * 登录类型
     */
    public int getLoginType() {
        // Returns -1 when no login type has been stored.
        return (Integer) SpUtil.get("loginType", -1);
    }

    private void setLoginType(int type) {
        SpUtil.put("loginType", type);
    }

    /**
     * 本地token失效，清除token并退出登录
     */
    public void setTokenInvalid() {
        ToastUtil.showLong("登录失效，请重新登录");
        setUserToken(null);
        logout();
    }

    /**
     * APP端登录成功后，调登录回调
     *
     * @param loginData 登录成功后的数据
     */
    public void wanLoginSuccess(String loginData) {
        // The login screen is closed first. Data that cannot be parsed into LoginParam ends as a
        // login failure.
        closeLoginActivity();
        userInfo = JsonUtils.jsonToClass(loginData, LoginParam.class);
        if (userInfo == null) {
            loginFailed("获取用户相关信息为null");
            return;
        }
        //注册或者登录(本地统计)
        if (userInfo.getIs_new_user() == 1) {
            MonitorHelper.getInstance().register(activity);
        } else {
            EventCountUtil.login(userInfo);
        }
        // user_info_token holds getToken. The remember_token is saved under "token" only later, in
        // setLoginSuccess.
        setUserInfoToken(userInfo.getToken());
        //清除防沉迷计时
        TimerManager.getInstance().destroyTimer();
        LoginCertificationImpl.getInstance().loginCertificate(activity, userInfo, new LoginCertificateCallback() {
            @Override
            public void enterGameSucc() {
                setLoginSuccess();
            }

            @Override
            public void enterGameFail(String err) {
                loginFailed(err);
            }
        });
        //显示服务端的公告
        DialogManager.getInstance().showNoticeDialog(activity,loginData);
    }

    /**
     * 登录成功的回调
     */
    private void setLoginSuccess() {
        // remember_token becomes the stored "token" that getUserToken returns.
        String remember_token = userInfo.getRemember_token();
        setUserToken(remember_token);
        SpUtil.setUserId(String.valueOf(userInfo.getUserid()));
        setLoginType(userInfo.getLogin_type());
        CommonUtils.downloadUserAvatar(userInfo.getAvatar());

        // Both flags are set before the caller is told of success, so isLogin is already true
        // inside onLoginSuccess.
        this.isLoading = false;
        this.hasLogin = true;

        FloatManager.createLogoFloatView(activity);
        // 开始倒计时定时器
        startEnjoyTimer();
        // The caller receives only the uid, sign and timestamp from the login data.
        User user = new User();
        user.setSign(userInfo.getSign());
        user.setTstamp(userInfo.getTstamp());
        user.setUid(userInfo.getUserid());
        loginCallback.onLoginSuccess(user);
    }

    /**
     * 体验游戏一小时的TIMER
     */
    public void startEnjoyTimer() {
        //未实名则开始计时
        if (!isRealName()) {
            // Runs only for unverified users. The timer is tied to the user id stored in
            // setLoginSuccess.
            TimerManager.getInstance().startAntiTimer(activity, SpUtil.getUserId(), new EnjoyGameEndCallback() {
                @Override
                public void enjoyGameEndCallback() {
                    LogUtil.i("体验游戏一小时结束");
                    enjoyEndRealName();
                }
            });
        }
    }

    private void enjoyEndRealName() {
        // Checks only identify_status and identify_ask from the login data. The setRealName flag
        // and identify_ask_first are not read here.
        boolean isReal = userInfo.getIdentify_status() == 1;
        //非强制选择不提示
        int realNameAsk = userInfo.getIdentify_ask();
        //realNameAsk=3，强制实名；realNameAsk=2可选实名
        boolean isMustRealName = realNameAsk == 3;
        // Same values as at login: 3 forces verification, 2 makes it optional, and anything else
        // shows no dialog.
        boolean isShowRealName = realNameAsk == 2 || isMustRealName;
        //未实名，弹出实名弹窗
        if (!isReal && isShowRealName) {
            LogUtil.i("实名弹窗");
            DialogManager.getInstance().enjoyGameOver(activity, isMustRealName, new RealNameCallback() {
                @Override
                public void realNameSucc() {
                    // A successful verification fetches the anti-addiction info again. That fetch
                    // can restart reporting or end in a logout.
                    getUserAntiInfo();
                }

                @Override
                public void realNameCancel() {
                    LogUtil.i("用户取消实名，不作处理");
                }
            });
        }
        //销毁定时器
        TimerManager.getInstance().destroyTimer();
    }

    /**
     * 获取用户防沉迷信息，不允许进入游戏时提示后退出登录
     */
    public void getUserAntiInfo() {
        // In this session-time check, refused entry leads to a logout once the user presses OK.
        // Errors are only logged, and the session continues.
        AntiAddictionImpl.getInstance().getUserAntiInfo(activity, new AntiCallback() {
            @Override
            public void onSuccess(boolean isEnterGame, boolean antiTimer, final String tipsOffline) {
                if (antiTimer) {
                    antiTimerStart();
                }
                if (!isEnterGame) {
                    TipsDialog.getInstance(activity, tipsOffline, new DialogClickCallBack() {
                        @Override
                        public void onOk() {
                            logout();
                        }
                    });
                }
            }

            @Override
            public void onError(String msg) {
                LogUtil.i("请求账号是否成年出错" + msg);
            }
        });
    }

    public void antiTimerStart() {
        TimerManager.getInstance().startTimingReport(new TimingReportCallback() {
            @Override
            public void timingReportCallback() {
                AntiAddictionImpl.getInstance().updateUserStatus(activity);
            }
        });
    }

    /**
     * h5实名认证成功后回调
     */
    public void accountRealNameSucc(){
        // Called after verification succeeds in the web page. It marks the user verified, stops
        // the trial timer, fetches the anti-addiction info again, refreshes the float view and
        // clears the visitor flag.
        LogUtil.i("H5实名认证成功");
        setRealName(true);
        //清除防沉迷计时
        TimerManager.getInstance().destroyTimer();
        getUserAntiInfo();
        FloatManager.refreshFloatView();
        // Needs userInfo to be set, or setVisitorAccount cannot store the value.
        setVisitorAccount("0");
    }

    /**
     * APP端登录取消、失败
     */
    public void loginFailed(String msg) {
        // Clearing isLoading lets a later login() call open the login screen again.
        isLoading = false;
        hasLogin = false;
        closeLoginActivity();
        if (loginCallback != null) {
            loginCallback.onLoginError(msg);
        }
    }

    /**
     * 退出登录成功，移除悬浮窗，结束计时器
     */
    private void logoutSuccess() {
        // Resets everything a login set up: timers, the phone and real-name flags, the float view,
        // both stored tokens and the loading and login flags. The caller is told only if a
        // callback was ever given.
        TimerManager.getInstance().destroyTimer();
        setRealName(false);
        setBindPhone(false);
        EventCountUtil.logout();
        FloatManager.removeLogoFloatView();
        closeLoginActivity();
        setUserToken(null);
        setUserInfoToken(null);
        isLoading = false;
        hasLogin = false;
        if (loginCallback != null) {
            LogUtil.i("退出登录回调");
            loginCallback.onLogout();
        }
    }

    private void closeLoginActivity() {
        // Does nothing when WanLoginActivity.loginHandler is null.
        if (WanLoginActivity.loginHandler != null) {
            LogUtil.i("关闭登录界面");
            WanLoginActivity.loginHandler.sendEmptyMessage(0);
        }
    }

    public void cleanCache() {
        // The next getInstance call builds a new instance with default flags and no user data.
        // References held elsewhere keep the old instance.
        instance = null;
    }

}
