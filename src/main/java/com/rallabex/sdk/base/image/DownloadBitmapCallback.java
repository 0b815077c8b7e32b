/*
 * Outcome of an image download, which NetCacheUtils delivers on the main thread.
 */
package com.rallabex.sdk.base.image;

import android.graphics.Bitmap;

/**
 * 网络图片下载回调，在主线程执行
 */
public interface DownloadBitmapCallback {
    void onSuccess(Bitmap bitmap);

    void onError(String msg);
}
