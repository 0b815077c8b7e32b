/*
 * DialogManager calls realNameSucc after an accepted submit and realNameCancel from the cancel
 * button.
 */
package com.rallabex.sdk.base.callback;

/**
 * 实名认证弹窗结果
 */
public interface RealNameCallback {
    void realNameSucc();

    void realNameCancel();
}
