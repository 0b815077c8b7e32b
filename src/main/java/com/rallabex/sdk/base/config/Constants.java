/*
 * Each field is computed once from MetaManager when Constants is first initialized. Config read
 * later is not seen, and those reads run on whichever thread touches Constants first.
 */
package com.rallabex.sdk.base.config;

/**
 * SDK常量，取自配置文件
 */
public class Constants {
    public static final String SDK_TAG = MetaManager.instance().getSdkTag();
    public static final String SDK_VERSION = MetaManager.instance().getSdkVersion();
    public static final boolean SDK_REDBAG_RELEASE = MetaManager.instance().isRedbagSdk();
    public static final boolean SDK_IS_DEBUG = MetaManager.instance().isDebug();
    public static final String API_BASE = MetaManager.instance().getSdkBaseUrl();
    public static final String SDK_CHANNEL_ID = MetaManager.instance().getChannelId();
    public static final String SDK_CHANNEL_KEY = MetaManager.instance().getChannelKey();
}
