/*
 * TimerManager invokes this on the main thread every five minutes until destroyTimer is called.
 */
package com.rallabex.sdk.base.callback;

/**
 * 定时上报用户状态
 */
public interface TimingReportCallback {
    void timingReportCallback();
}
