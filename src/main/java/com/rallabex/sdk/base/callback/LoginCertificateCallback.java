/*
 * Outcome of the login check: enterGameSucc, or enterGameFail with an error text.
 */
package com.rallabex.sdk.base.callback;

/**
 * 登录认证流程结果
 */
public interface LoginCertificateCallback {
    void enterGameSucc();

    void enterGameFail(String err);
}
