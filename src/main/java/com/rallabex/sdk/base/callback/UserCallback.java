/*
 * Login result callbacks plus logout; the sample game shows each of them in its status text.
 */
package com.rallabex.sdk.base.callback;

import com.rallabex.sdk.base.bean.User;

/**
 * 登录、退出登录回调
 */
public interface UserCallback {
    void onLoginSuccess(User user);

    void onLoginError(String msg);

    void onLogout();
}
