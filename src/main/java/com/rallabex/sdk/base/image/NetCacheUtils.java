/*
 * Downloads one image per call on its own new thread, decodes it and reports back on the main
 * looper. It writes nothing to any cache.
 */
package com.rallabex.sdk.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片下载：子线程下载，主线程回调；缓存由调用方写入
 */
public class NetCacheUtils {

    public NetCacheUtils(LocalCacheUtils localCacheUtils, MemoryCacheUtils memoryCacheUtils) {
    }

    public void getBitmapFromNet(final String url, final DownloadBitmapCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Only HTTP 200 is decoded. Any other status, an exception, or a body that
                    // BitmapFactory cannot decode leaves the bitmap null.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    bitmap = null;
                }
                // Copied into a final local so the posted Runnable can capture it.
                final Bitmap result = bitmap;
                // Posted to the main thread, where a null bitmap becomes onError with the URL in
                // the message.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError("图片下载失败：" + url);
                        }
                    }
                });
            }
        }).start();
    }
}
