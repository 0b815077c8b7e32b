/*
 * 替身：第三方支付 SDK 的支付结果处理。支付是计费服务，不在此重建：
 * 这里总是答复“未支付”，并清除小程序支付标记。
 */
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.util.Log;

import com.swiftfintech.pay.MainApplication;

public class UnifiedPay {

    public static void sendTag(Activity activity) {
        MainApplication.MINI_PROGRAM_TAG = false;
        Log.i("UnifiedPay", "pay result: unpaid");
    }
}
