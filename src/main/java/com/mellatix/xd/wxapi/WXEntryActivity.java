/*
 * Activity that, when MainApplication.MINI_PROGRAM_TAG is set, closes itself at creation and hands
 * itself to UnifiedPay.sendTag; otherwise it stays open and does nothing.
 */
package com.mellatix.xd.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.UnifiedPay;

public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MainApplication.MINI_PROGRAM_TAG) {
            // finish() only schedules closing, so this activity is still a valid argument to
            // sendTag below.
            finish();
            UnifiedPay.sendTag(WXEntryActivity.this);
        }
    }
}
