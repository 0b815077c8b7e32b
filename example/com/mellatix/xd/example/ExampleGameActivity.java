/*
 * Sample game screen that runs the SDK in order: it initializes through InitImpl and starts the
 * login through LoginImpl only from the init success callback. Each outcome of both steps is
 * written to one TextView and also logged, so the screen shows the latest state.
 */
package com.mellatix.xd.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.rallabex.sdk.base.bean.User;
import com.rallabex.sdk.base.callback.InitCallback;
import com.rallabex.sdk.base.callback.UserCallback;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.impl.LoginImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 示例游戏：初始化SDK，成功后登录，显示登录得到的uid或错误
 */
public class ExampleGameActivity extends Activity {

    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        setContentView(status);
        show("正在初始化…");
        Map<String, Object> params = new HashMap<>();
        params.put("game_version", "1.0.0");
        InitImpl.getInstance().init(this, params, new InitCallback() {
            @Override
            public void onSuccess() {
                show("初始化成功，正在登录…");
                // Login starts inside onSuccess, so it never runs before init has reported
                // success, and it never runs after an init error.
                LoginImpl.getInstance().login(ExampleGameActivity.this, new UserCallback() {
                    @Override
                    public void onLoginSuccess(User user) {
                        show("登录成功，uid：" + user.getUid());
                    }

                    @Override
                    public void onLoginError(String msg) {
                        show("登录失败：" + msg);
                    }

                    @Override
                    public void onLogout() {
                        show("已退出登录");
                    }
                });
            }

            @Override
            public void onError(String msg) {
                show("初始化失败：" + msg);
            }
        });
    }

    /**
     * Each call replaces the previous text rather than appending to it, so only the most recent
     * status is visible.
     */
    private void show(String text) {
        status.setText(text);
        Log.i("ExampleGame", text);
    }
}
