/*
 * Account login screen: it pre-fills the most recent history account, sends the typed account and
 * password to the login request, and on success records the account in history and hands the reply
 * to LoginImpl. The visitor button delegates to VisitorImpl. Other code closes the screen by
 * sending message 0 to the static loginHandler, which is set in onCreate and cleared in onDestroy.
 */
package com.rallabex.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.impl.VisitorImpl;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ToastUtil;

import java.util.List;

/**
 * 账号登录界面
 */
public class WanLoginActivity extends Activity {

    /**
     * 收到消息0时关闭登录界面
     */
    public static Handler loginHandler;
    private EditText editAccount;
    private EditText editPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId("wan_fragment_account_login"));
        // Both input rows reuse one layout, so each inner edit text has the id wan_edit_common and
        // is looked up inside its own row's container.
        editAccount = (EditText) findViewById(ResourceUtil.getResId("wan_view_account_input")).findViewById(ResourceUtil.getResId("wan_edit_common"));
        editPassword = (EditText) findViewById(ResourceUtil.getResId("wan_view_password_input")).findViewById(ResourceUtil.getResId("wan_edit_common"));
        // 显示最近登录的账号
        List<String> accountList = HistoryAccountImpl.getInstance().getAccountList();
        if (accountList != null) {
            // A non-null list is assumed to hold at least one account; the first entry is the most
            // recent, and getAccountPwd returns that account's password.
            editAccount.setText(accountList.get(0));
            editPassword.setText(HistoryAccountImpl.getInstance().getAccountPwd());
        }
        findViewById(ResourceUtil.getResId("wan_btn_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountLogin();
            }
        });
        findViewById(ResourceUtil.getResId("wan_btn_visitor")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VisitorImpl.getInstance().visitorLogin(WanLoginActivity.this);
            }
        });
        loginHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any other message code is ignored.
                if (msg.what == 0) {
                    finish();
                }
            }
        };
    }

    private void accountLogin() {
        final String account = editAccount.getText().toString().trim();
        final String password = editPassword.getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as empty and no
        // request is sent.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtil.showShort("请输入账号和密码");
            return;
        }
        WanRequestHelper.accountLogin(this, account, password, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                // The account is saved to history with type "0", which moves it to the front of
                // the list, before the reply is handed to LoginImpl.
                HistoryAccountImpl.getInstance().addNewAccount(account, password, "0");
                LoginImpl.getInstance().wanLoginSuccess(data);
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not finish the activity here and only
        // reports a cancelled login.
        LoginImpl.getInstance().loginFailed("取消登录");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handler so it no longer refers to this destroyed activity.
        loginHandler = null;
    }
}
