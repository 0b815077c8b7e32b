/*
 * 替身：广告渠道的注册（新用户）上报。广告 SDK 是外部服务，不在此重建；这里只写入日志。
 */
package com.rallabex.sdk.base.othersdk.report;

import android.app.Activity;

import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.utils.LogUtil;

public class MonitorHelper {

    /**
     * This instance is created when the class loads, so every getInstance call returns the same
     * object.
     */
    private static final MonitorHelper instance = new MonitorHelper();

    public static MonitorHelper getInstance() {
        return instance;
    }

    /**
     * The activity is not used, and only the channel type from MetaManager is read at call time.
     */
    public void register(Activity activity) {
        LogUtil.i("广告渠道[" + MetaManager.instance().getSdkType() + "]事件: register");
    }
}
