/*
 * 替身：各广告渠道（头条、广点通、快手、UC、百度、爱奇艺）的事件统计。
 * 广告 SDK 是外部服务，不在此重建；这里只把事件连同渠道类型写入日志。
 */
package com.rallabex.sdk.base.othersdk;

import android.app.Activity;
import android.content.Context;

import com.rallabex.sdk.base.bean.LoginParam;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.utils.LogUtil;

/**
 * Each public entry point ignores its Android argument and forwards a fixed event name to report,
 * so callers need no live activity or context.
 */
public class EventCountUtil {

    public static void activityOnCreate(Context context) {
        report("activityOnCreate");
    }

    public static void startApp(Activity activity) {
        report("startApp");
    }

    public static void login(LoginParam userInfo) {
        // A null userInfo throws NullPointerException here, because the user id is read to build
        // the event text.
        report("login " + userInfo.getUserid());
    }

    public static void logout() {
        report("logout");
    }

    static void report(String event) {
        LogUtil.i("广告渠道[" + MetaManager.instance().getSdkType() + "]事件: " + event);
    }
}
