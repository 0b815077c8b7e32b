/*
 * Reads SDK and ad channel settings from three config texts, loaded once when the shared instance
 * is first built, and exposes each value through a getter that caches it in a field. Channel
 * values and the jrtt pair take a default from the "WanConfig" text and let a non-empty value in
 * the "package_config" text override it; for jrtt this happens only when the sdk type is "jrtt".
 * The other ad ids come only from "package_config", and the tag, URL, version and flags come only
 * from "SDKConfig".
 */
package com.rallabex.sdk.base.config;

import android.text.TextUtils;

import com.rallabex.sdk.base.utils.JsonUtils;

/**
 *
 * 该类主要用于读取广告渠道相关信息
 */
public class MetaManager {
    /**
     * Name of the config text behind the sdkTag, sdkUrl, sdkVersion and flag getters, kept in
     * sdkInfoContent.
     */
    private static final String LOCAL_FILE_NAME = "SDKConfig";
    /**
     * Name of the config text holding local defaults for the channel and jrtt values, kept in
     * localContent.
     */
    private static final String SDK_PARAMS_FILE = "WanConfig";
    /*
     * 广点通参数
     */
    private static final String STR_GDT_ACTION_ID = "gdt_action_set_id";
    private static final String STR_GDT_APP_SECRET = "gdt_app_screct";

    /*
     * 渠道参数
     */
    private static final String STR_LOCAL_CHANNEL_ID = "channelId";
    private static final String STR_LOCAL_CHANNEL_KEY = "channelKey";
    /**
     * Override keys looked up in metaContent; a non-empty value here replaces the local channelId
     * or channelKey value.
     */
    private static final String STR_CHANNEL_ID = "channelAdId";
    private static final String STR_CHANNEL_KEY = "appKey";

    /*
     * UC参数
     */
    private static final String STR_UC_APP_ID = "uc_app_id";
    private static final String STR_UC_APP_NAME = "uc_app_name";

    /*
     *快手参数
     */
    private static final String STR_KS_APP_ID = "ks_app_id";
    private static final String STR_KS_APP_NAME = "ks_app_name";

    /*
     * 爱奇艺参数
     */
    private static final String STR_QIY_APP_ID = "qiy_app_id";

    /*
     * 百度参数
     */
    private static final String STR_BD_APP_ID = "baidu_app_id";
    private static final String STR_BD_APP_KEY = "baidu_app_key";

    /*
     * 今日头条参数
     */
    private static final String STR_JRTT_APP_ID = "jrtt_app_id";
    private static final String STR_JRTT_APP_NAME = "jrtt_app_name";
    /**
     * Keys for the local jrtt defaults in localContent; the jrtt_ keys above are read from
     * metaContent only when the sdk type is "jrtt".
     */
    private static final String STR_LOCAL_JRTT_APP_ID = "jrttAppId";
    private static final String STR_LOCAL_JRTT_APP_NAME = "jrttAppName";

    /**
     * Passed to MetaConfig.getMetaConfig rather than getConfigContent; its text, metaContent,
     * supplies the sdk type, the overrides and the other ad ids.
     */
    private static final String META_FILE_NAME = "package_config";
    private static final String STR_SDK_IS_DEBUG = "isDebug";
    private static final String STR_SDK_IS_RED_RELEASE = "isRedRelease";
    private static final String STR_SDK_VERSION = "sdkVersion";
    private static final String STR_SDK_TYPE = "sdk";
    private static final String STR_SDK_BASE_URL = "sdkUrl";
    private static final String STR_SDK_TAG = "sdkTag";

    private static MetaManager metaManager;
    private String gdtActionId;
    private String gdtAppSecret;
    private String channelId;
    private String channelKey;
    private String ucAppId;
    private String ucAppName;
    private String ksAppId;
    private String ksAppName;
    private String jrttAppId;
    private String jrttAppName;
    private String qiyAppId;
    private String baiduAppId;
    private String baiduAppKey;
    /**
     * Raw config texts set once in the constructor and never reassigned; each getter parses one of
     * them on demand.
     */
    private String metaContent;
    private String localContent;
    private String sdkInfoContent;
    private String sdkType;
    private String sdkVersion;
    private String sdkBaseUrl;
    private String sdkTag;
    /**
     * Boolean wrappers rather than primitives, so null can mark a flag not yet read.
     */
    private Boolean isDebug;
    private Boolean isRedRelease;

    /**
     * The first call runs the constructor's three config reads; later calls return the same
     * object, so every caller shares its caches.
     */
    public static synchronized MetaManager instance(){
        if(metaManager == null){
            synchronized (MetaManager.class){
                if(metaManager == null){
                    metaManager = new MetaManager();
                }
            }
        }
        return metaManager;
    }

    private MetaManager(){
        sdkInfoContent = MetaConfig.getConfigContent(LOCAL_FILE_NAME);
        localContent = MetaConfig.getConfigContent(SDK_PARAMS_FILE);
        metaContent = MetaConfig.getMetaConfig(META_FILE_NAME);
    }

    /**
     * Reads the local channelId only while the cache is null. Whenever metaContent is non-empty,
     * it looks up channelAdId on every call and keeps the cached value if that lookup is empty.
     * Example: local "10" with channelAdId "" returns "10". With channelAdId "25" it returns "25"
     * and caches it, so the local value is not read again.
     */
    public String getChannelId(){
        if(channelId==null){
            channelId = JsonUtils.getStringValue(localContent,STR_LOCAL_CHANNEL_ID);
        }
        if(!TextUtils.isEmpty(metaContent)){
            String serverChannelId = JsonUtils.getStringValue(metaContent,STR_CHANNEL_ID);
            if(TextUtils.isEmpty(serverChannelId)){
                serverChannelId = channelId;
            }
            channelId = serverChannelId;
        }
        return channelId;
    }

    /**
     * Same local-then-override steps as getChannelId, with channelKey as the default and appKey as
     * the override.
     */
    public String getChannelKey(){
        if(channelKey==null){
            channelKey = JsonUtils.getStringValue(localContent,STR_LOCAL_CHANNEL_KEY);
        }
        if(!TextUtils.isEmpty(metaContent)){
            String serverChannelKey = JsonUtils.getStringValue(metaContent,STR_CHANNEL_KEY);
            if(TextUtils.isEmpty(serverChannelKey)){
                serverChannelKey = channelKey;
            }
            channelKey = serverChannelKey;
        }

        return channelKey;
    }

    /**
     * Read only while the cache is empty and metaContent is non-empty; with empty metaContent the
     * result stays null. The jrtt getters call this to decide whether to apply their overrides.
     */
    public String getSdkType(){
        if(TextUtils.isEmpty(sdkType)){
            if(!TextUtils.isEmpty(metaContent)){
                sdkType = JsonUtils.getStringValue(metaContent,STR_SDK_TYPE);
            }
        }
        return sdkType;
    }

    /**
     * This and the other ad id getters below query metaContent again on every call while the
     * cached value is null or empty, so a missing key is looked up each time.
     */
    public String getUcAppId(){
        if(TextUtils.isEmpty(ucAppId)){
            ucAppId = JsonUtils.getStringValue(metaContent,STR_UC_APP_ID);
        }
        return ucAppId;
    }

    public String getUcAppName(){
        if(TextUtils.isEmpty(ucAppName)){
            ucAppName = JsonUtils.getStringValue(metaContent,STR_UC_APP_NAME);
        }
        return ucAppName;
    }

    public String getGdtActionId(){
        if(TextUtils.isEmpty(gdtActionId)){
            gdtActionId = JsonUtils.getStringValue(metaContent,STR_GDT_ACTION_ID);
        }
        return gdtActionId;
    }

    public String getGdtAppSecret(){
        if(TextUtils.isEmpty(gdtAppSecret)){
            gdtAppSecret = JsonUtils.getStringValue(metaContent,STR_GDT_APP_SECRET);
        }
        return gdtAppSecret;
    }

    /**
     * Local jrttAppId is the default, re-read while the cache is empty rather than only while it
     * is null. The jrtt_app_id override applies only when metaContent is non-empty and
     * getSdkType() is exactly "jrtt"; an empty override keeps the default.
     */
    public String getJrttAppId(){
        if(TextUtils.isEmpty(jrttAppId)){
            jrttAppId = JsonUtils.getStringValue(localContent,STR_LOCAL_JRTT_APP_ID);
        }
        if(!TextUtils.isEmpty(metaContent) && !TextUtils.isEmpty(getSdkType()) && getSdkType().equals("jrtt")){
            String serverJrttAppId = JsonUtils.getStringValue(metaContent,STR_JRTT_APP_ID);
            if(TextUtils.isEmpty(serverJrttAppId)){
                serverJrttAppId = jrttAppId;
            }
            jrttAppId = serverJrttAppId;
        }
        return jrttAppId;
    }

    /**
     * Same rule as getJrttAppId, using jrttAppName locally and jrtt_app_name as the override.
     */
    public String getJrttAppName(){
        if(TextUtils.isEmpty(jrttAppName)){
            jrttAppName = JsonUtils.getStringValue(localContent,STR_LOCAL_JRTT_APP_NAME);
        }
        if(!TextUtils.isEmpty(metaContent) && !TextUtils.isEmpty(getSdkType()) && getSdkType().equals("jrtt")){
            String serverJrttAppName = JsonUtils.getStringValue(metaContent,STR_JRTT_APP_NAME);
            if(TextUtils.isEmpty(serverJrttAppName)){
                serverJrttAppName = jrttAppName;
            }
            jrttAppName = serverJrttAppName;
        }
        return jrttAppName;
    }

    public String getKsAppId(){
        if(TextUtils.isEmpty(ksAppId)){
            ksAppId = JsonUtils.getStringValue(metaContent,STR_KS_APP_ID);
        }

        return ksAppId;
    }

    public String getKsAppName(){
        if(TextUtils.isEmpty(ksAppName)){
            ksAppName = JsonUtils.getStringValue(metaContent,STR_KS_APP_NAME);
        }

        return ksAppName;
    }

    public String getQiyAppId(){
        if(TextUtils.isEmpty(qiyAppId)){
            qiyAppId = JsonUtils.getStringValue(metaContent,STR_QIY_APP_ID);
        }
        return qiyAppId;
    }

    public String getBaiDuAppId(){
        if(TextUtils.isEmpty(baiduAppId)){
            baiduAppId = JsonUtils.getStringValue(metaContent,STR_BD_APP_ID);
        }
        return baiduAppId;
    }

    public String getBaiDuAppKey(){
        if(TextUtils.isEmpty(baiduAppKey)){
            baiduAppKey = JsonUtils.getStringValue(metaContent,STR_BD_APP_KEY);
        }
        return baiduAppKey;
    }

    /**
     * Returns "" without caching when sdkInfoContent is empty; otherwise it caches the first
     * non-null lookup, even an empty string.
     */
    public String getSdkTag(){
        if(TextUtils.isEmpty(sdkInfoContent)){
            return "";
        }
        if(sdkTag==null){
            sdkTag = JsonUtils.getStringValue(sdkInfoContent,STR_SDK_TAG);
        }
        return sdkTag;
    }

    /**
     * Same guard and caching as getSdkTag, for the sdkUrl key.
     */
    public String getSdkBaseUrl(){
        if(TextUtils.isEmpty(sdkInfoContent)){
            return "";
        }
        if(sdkBaseUrl==null){
            sdkBaseUrl = JsonUtils.getStringValue(sdkInfoContent,STR_SDK_BASE_URL);
        }
        return sdkBaseUrl;
    }

    public String getSdkVersion(){
        if(TextUtils.isEmpty(sdkInfoContent)){
            return "";
        }
        if(sdkVersion==null){
            sdkVersion = JsonUtils.getStringValue(sdkInfoContent,STR_SDK_VERSION);
        }
        return sdkVersion;
    }

    /**
     * Returns false when sdkInfoContent is empty; otherwise it reads isRedRelease once into the
     * Boolean cache. isDebug below works the same way.
     */
    public Boolean isRedbagSdk(){
        if(TextUtils.isEmpty(sdkInfoContent)){
            return false;
        }
        if(isRedRelease== null){
            isRedRelease = JsonUtils.getBooleanValue(sdkInfoContent, STR_SDK_IS_RED_RELEASE);
        }
        return isRedRelease;
    }

    public Boolean isDebug(){
        if(TextUtils.isEmpty(sdkInfoContent)){
            return false;
        }
        if(isDebug==null){
            isDebug = JsonUtils.getBooleanValue(sdkInfoContent, STR_SDK_IS_DEBUG);
        }
        return isDebug;
    }
}
