package com.rallabex.sdk.base.callback;

/**
 * 防沉迷信息回调
 */
public interface AntiCallback {
    /**
     * @param isEnterGame 是否允许进入游戏
     * @param antiTimer   是否开启定时上报
     * @param tipsOffline 不允许进入游戏时的提示
     */
    void onSuccess(boolean isEnterGame, boolean antiTimer, String tipsOffline);

    void onError(String msg);
}
