/*
 * WanRequestHelper calls exactly one of these per request, posted to the main looper.
 */
package com.rallabex.sdk.base.callback;

/**
 * 网络请求回调，在主线程执行
 */
public interface HttpCallback {
    void onHttpSuccess(String data);

    void onHttpError(String msg);
}
