/*
 * Lazily created singleton that shows the SDK's dialogs: a server notice, a forced-logout tip
 * whose OK logs the user out, and a real-name form. The two real-name entry points share one
 * builder and differ only in the title. The form submits through WanRequestHelper. Only after the
 * server accepts does it record the real-name state in LoginImpl and report success. Cancelling is
 * possible only when isMust is false.
 */
package com.rallabex.sdk.base.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.callback.RealNameCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.ToastUtil;
import com.rallabex.sdk.ui.dialog.BaseDialog;
import com.rallabex.sdk.ui.dialog.TipsDialog;

/**
 * 弹窗管理：公告、强制下线、实名认证
 */
public class DialogManager {

    private static DialogManager instance;

    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 显示服务端返回的公告，没有公告不显示
     *
     * @param data 服务端返回的数据
     */
    public void showNoticeDialog(Activity activity, String data) {
        // Reads the notice key from the response JSON; when the value read is empty, no dialog is
        // shown.
        String notice = JsonUtils.getStringValue(data, "notice");
        if (!TextUtils.isEmpty(notice)) {
            // The OK handler is empty, so the notice only informs and triggers no further action.
            TipsDialog.getInstance(activity, notice, new DialogClickCallBack() {
                @Override
                public void onOk() {
                }
            });
        }
    }

    /**
     * 强制下线提示，确定后退出登录
     */
    public void showExitDialog(Activity activity, String tips) {
        TipsDialog.getInstance(activity, tips, new DialogClickCallBack() {
            @Override
            public void onOk() {
                LoginImpl.getInstance().logout();
            }
        });
    }

    /**
     * 登录时的实名认证
     *
     * @param isMust 是否强制实名，强制时不能取消
     */
    public void loginRealName(Activity activity, boolean isMust, RealNameCallback callback) {
        showRealNameDialog(activity, "实名认证", isMust, callback);
    }

    /**
     * 体验游戏时间结束后的实名认证
     *
     * @param isMust 是否强制实名，强制时不能取消
     */
    public void enjoyGameOver(Activity activity, boolean isMust, RealNameCallback callback) {
        showRealNameDialog(activity, "体验时间已结束，请完成实名认证", isMust, callback);
    }

    private void showRealNameDialog(final Activity activity, String title, boolean isMust, final RealNameCallback callback) {
        // The layout is looked up by name, and each of its views is found through dialog.view by
        // id name.
        final BaseDialog dialog = new BaseDialog(activity, "wan_dialog_real_name");
        ((TextView) dialog.view("wan_tv_title")).setText(title);
        final EditText editName = (EditText) dialog.view("wan_edit_name");
        final EditText editIdCard = (EditText) dialog.view("wan_edit_id_card");
        View btnCancel = dialog.view("wan_btn_cancel");
        // With isMust set, the cancel button is GONE, which leaves this dialog no cancel path.
        btnCancel.setVisibility(isMust ? View.GONE : View.VISIBLE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.realNameCancel();
            }
        });
        dialog.view("wan_btn_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editName.getText().toString().trim();
                String idCard = editIdCard.getText().toString().trim();
                // Both fields are trimmed and required; if either is empty, a toast is shown and
                // no request is sent.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
                    ToastUtil.showShort("请输入姓名和身份证号");
                    return;
                }
                WanRequestHelper.realName(activity, name, idCard, new HttpCallback() {
                    @Override
                    public void onHttpSuccess(String data) {
                        // The order is dismiss, then mark real-name in LoginImpl, then notify, so
                        // the callback already sees the updated state.
                        dialog.dismiss();
                        LoginImpl.getInstance().setRealName(true);
                        callback.realNameSucc();
                    }

                    @Override
                    public void onHttpError(String msg) {
                        // On failure the dialog stays open with the entered values, so the user
                        // can correct them and submit again.
                        ToastUtil.showShort(msg);
                    }
                });
            }
        });
        dialog.show();
    }
}
