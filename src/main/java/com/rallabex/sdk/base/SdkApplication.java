/*
 * Keeps the application context in a static field set in onCreate, so getContext returns null
 * until this Application's onCreate has run; the SDK info is logged right after the field is set.
 */
package com.rallabex.sdk.base;

import android.app.Application;
import android.content.Context;

import com.rallabex.sdk.base.utils.LogUtil;

/**
 * SDK的Application，保存全局上下文
 */
public class SdkApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        LogUtil.showSdkInfo();
    }
}
