/*
 * Runs the marquee check of the platform's marquee manager on a background thread at a fixed
 * delay. setTimer creates a single-thread scheduler on first use and replaces any running periodic
 * task, cancel drops only the task, and stop shuts the scheduler down so the next setTimer builds
 * a new one. These methods share the scheduler and task handle without locking.
 */
package net.evrilix.unikinsdk;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.evrilix.unikinsdk.util.UKUtilLog;

/**
 * タイマー処理クラス
 */
public class UKTaskTimer {
    private ScheduledExecutorService scheduledExecutorService;
    private ScheduledFuture<?>       taskHandle;

    private UKPlatform _ukPlatform;


    /**
     * コンストラクタ
     */
    public UKTaskTimer(UKPlatform ukPlatform) {
    	_ukPlatform           = ukPlatform;
        taskHandle           = null;
        scheduledExecutorService = null;
    }


    /**
     * タイマーをセットする
     * @param time 実行間隔(ミリ秒)
     */
    public void setTimer(long time) {
        if(scheduledExecutorService==null)
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        if(scheduledExecutorService!=null) {
            UKUtilLog.d("パネルタイマーセット:"+time);
            // Cancelling first means a new interval replaces the old task instead of running
            // beside it; time must be positive or the scheduler throws IllegalArgumentException.
            cancel();
            taskHandle = scheduledExecutorService.scheduleWithFixedDelay(
                new locTaskTimer(), 1L, time, TimeUnit.MILLISECONDS);
        }
    }

    public void setRefresh() {}
    public static void resetStaticVar() {
    }


    /**
     * 定期的にマーキーの予約を確認する
     */
    private class locTaskTimer implements Runnable {
    	public void run() {
    		// The manager is fetched on every tick, so a null manager just skips that run.
    		if(_ukPlatform.getMarqueeManager()!=null)
    			_ukPlatform.getMarqueeManager().chkMarquee();
        }
    }


    //==========================================================
    // キャンセル
    //==========================================================
    public void cancel() {
        if (taskHandle != null) {
            // true interrupts a check that is running at that moment.
            taskHandle.cancel(true);
            taskHandle = null;
        }
    }


    //==========================================================
    // タイマー停止
    //==========================================================
    public void stop() {
        if(scheduledExecutorService!=null) {
            UKUtilLog.d("タイマー スレッド停止");
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
            taskHandle           = null;
        }
    }

}
