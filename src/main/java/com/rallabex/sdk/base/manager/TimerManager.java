/*
 * Main-thread timer singleton built on one Handler. One self-rescheduling task calls the report
 * callback every five minutes. Another adds a minute of play time for the user in SpUtil each
 * minute until the stored total reaches an hour. destroyTimer stops both, because it removes every
 * task on that Handler.
 */
package com.rallabex.sdk.base.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.rallabex.sdk.base.callback.EnjoyGameEndCallback;
import com.rallabex.sdk.base.callback.TimingReportCallback;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;

/**
 * 防沉迷计时器：定时上报用户状态、未实名用户体验游戏一小时计时
 */
public class TimerManager {

    /**
     * 上报间隔
     */
    public static final long REPORT_INTERVAL = 5 * 60 * 1000;
    /**
     * 体验游戏时长
     */
    public static final long ENJOY_GAME_TIME = 60 * 60 * 1000;
    /**
     * Each tick adds one minute, so the hour is reached after 60 ticks (60 × 60000 = 3600000 ms).
     */
    private static final long ANTI_TICK = 60 * 1000;
    private static final String SP_ENJOY_TIME = "enjoy_game_time_";

    private static TimerManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TimerManager getInstance() {
        if (instance == null) {
            synchronized (TimerManager.class) {
                if (instance == null) {
                    instance = new TimerManager();
                }
            }
        }
        return instance;
    }

    /**
     * 定时上报，直到销毁计时器
     */
    public void startTimingReport(final TimingReportCallback callback) {
        LogUtil.i("开始定时上报");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.timingReportCallback();
                // The task reschedules itself, so each call to startTimingReport adds another
                // endless chain.
                handler.postDelayed(this, REPORT_INTERVAL);
            }
        }, REPORT_INTERVAL);
    }

    /**
     * 累计用户的游戏时长（按用户id保存），满一小时回调
     */
    public void startAntiTimer(Activity activity, final String userId, final EnjoyGameEndCallback callback) {
        LogUtil.i("开始体验游戏计时：" + userId);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The total is read back from SpUtil under the user's key on each tick. With 59
                // minutes already stored, the callback fires at the next tick. A partial minute
                // cut off by destroyTimer is not counted.
                long playTime = (Long) SpUtil.get(SP_ENJOY_TIME + userId, 0L) + ANTI_TICK;
                SpUtil.put(SP_ENJOY_TIME + userId, playTime);
                if (playTime >= ENJOY_GAME_TIME) {
                    callback.enjoyGameEndCallback();
                } else {
                    handler.postDelayed(this, ANTI_TICK);
                }
            }
        }, ANTI_TICK);
    }

    public void destroyTimer() {
        handler.removeCallbacksAndMessages(null);
    }
}
