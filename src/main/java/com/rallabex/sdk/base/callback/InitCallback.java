/*
 * Init result: onSuccess carries no data, and onError carries a message.
 */
package com.rallabex.sdk.base.callback;

/**
 * sdk初始化回调
 */
public interface InitCallback {
    void onSuccess();

    void onError(String msg);
}
