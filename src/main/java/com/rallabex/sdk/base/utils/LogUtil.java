/*
 * Wraps android.util.Log for error and info messages under Constants.SDK_TAG, each prefixed with
 * the tag and " --> : ". Whether anything is written depends on the isDebug flag. showSdkInfo
 * prints the SDK settings from Constants between separator lines.
 */
package com.rallabex.sdk.base.utils;

import android.util.Log;

import com.rallabex.sdk.base.config.Constants;

/**
 * 日志类
 */
public class LogUtil {
    private static String TAG = Constants.SDK_TAG;
    /**
     * e and i write only while this is false; nothing shown here changes it.
     */
    private static boolean isDebug = false;

    private LogUtil() {
    }

    /**
     * 输出Error这个级别的日志
     *
     * @param msg 日志信息
     */
    public static void e(String msg) {
        if (!isDebug) {
            // For example, e("x") logs the tag followed by " --> : x".
            Log.e(TAG, Constants.SDK_TAG + " --> : " + msg);
        }
    }

    /**
     * 输出Info这个级别的日志
     *
     * @param msg 日志信息
     */
    public static void i(String msg) {
        if (!isDebug) {
            Log.i(TAG, Constants.SDK_TAG + " --> : " + msg);
        }
    }

    public static void showLine(){
        i("************************");
    }

    /**
     * Goes through i, so the same isDebug flag applies; the values are read from Constants on each
     * call.
     */
    public static void showSdkInfo(){
        LogUtil.i( "************************");
        LogUtil.i( "TAG: "+ Constants.SDK_TAG);
        LogUtil.i( "VERSION: "+ Constants.SDK_VERSION);
        LogUtil.i( "REDBAGRELEASE: "+ Constants.SDK_REDBAG_RELEASE);
        LogUtil.i( "ISDEBUG: "+ Constants.SDK_IS_DEBUG);
        LogUtil.i( "URL: "+ Constants.API_BASE);
        LogUtil.i( "************************");
        LogUtil.i( "CHANNEL_ID: "+ Constants.SDK_CHANNEL_ID);
        // 渠道密钥不输出到日志
        LogUtil.i( "CHANNEL_KEY: ***");
    }
}
