/*
 * Reports online status to the server once a minute while in a game. Running time is carried over
 * stops, so a restarted timer fires once a full minute of running time has passed. startTimer
 * needs setHasEnterGame(true) first and does nothing while already running. stopTimer banks the
 * time since the last start or report, and resetTimer clears all of it.
 */
package com.telvetix.sdk.app.uitl;

import android.util.Log;

import com.telvetix.sdk.lib.common.network.GameCatApi;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 在线统计数据每分钟上报一次
 */
public class TimerUtil {
    private static TimerUtil instance;
    private TimerUtil() {
    }

    //是否进入游戏
    private boolean hasEnterGame;
    //是否获取有效上报时长
    private long currentTime, hasCountTime;

    public void setHasEnterGame(boolean hasEnterGame) {
        this.hasEnterGame = hasEnterGame;
    }

    public static TimerUtil getInstance() {
        if(instance == null) {
            instance = new TimerUtil();
        }
        return instance;
    }

    private Timer mTimer;
    private TimerTask mTimerTask;
    //在线上报是否已经启动
    private boolean hasRun;

    public void startTimer() {
        if (!hasEnterGame) {
            return;
        }
        if (hasRun) {
            return;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            public void run () {
                Log.e("TimerUtil","time:"+System.currentTimeMillis());
                GameCatApi.reportOnline();
                currentTime = System.currentTimeMillis();
                // After a report, the banked time starts over from this moment.
                hasCountTime = 0;
            }
        };
        //获取到执行一分钟所需要的时间
        long delay = hasCountTime == 0 ? 1 * 60 * 1000 : 1 * 60 * 1000 - hasCountTime;
        delay = delay < 0 ? 0 : delay;
        delay = delay > 1 * 60 * 1000 ? 1 * 60 * 1000 : delay;
        Log.e("TimerUtil","delay:"+delay+",delay:"+delay/1000);
        mTimer.schedule(mTimerTask, delay, 1 * 60 * 1000);
        currentTime = System.currentTimeMillis();
        hasRun = true;
    }

    public void stopTimer(){
        // Skipped while currentTime is 0, that is before any start or after resetTimer, so nothing
        // is banked then.
        if (currentTime > 0) {
            //记载上次有效时间区间
            hasCountTime += (System.currentTimeMillis() - currentTime);
        }
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        hasRun = false;
    }


    public void resetTimer(){
        hasEnterGame = false;
        currentTime = 0;
        hasCountTime = 0;
        // Fields are zeroed before stopTimer runs, so it banks nothing.
        stopTimer();
    }

}
