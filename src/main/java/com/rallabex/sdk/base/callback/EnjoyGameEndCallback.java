/*
 * Single-method callback that TimerManager fires once the stored play time reaches one hour.
 */
package com.rallabex.sdk.base.callback;

/**
 * 体验游戏时间结束
 */
public interface EnjoyGameEndCallback {
    void enjoyGameEndCallback();
}
