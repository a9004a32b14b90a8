/*
 * Counts down to a deadline measured on SystemClock.elapsedRealtime(). It calls a TickListener
 * every intervalTime milliseconds and once more when the deadline passes. start() fixes endTime
 * and posts the first MSG, each MSG runs onTick(), which reports and posts the next message, and
 * stop() drops any pending one. The Handler is built with no Looper argument, so the timer must be
 * created on a thread with a Looper, and all callbacks run on that thread.
 */
package com.soltafen.fuli.app.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public class CountdownTimer {
    private long endTime; //结束时间
    private long remainingTime;//剩余时间
    private long totalTime = -1;
    private long intervalTime = 0;
    private boolean finished = false;
    private TickListener listener;
    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void start() {
        if (totalTime<=0&&intervalTime<=0){
            throw new RuntimeException("you must set the totalTime > 0 or intervalTime >0");
        }
        // With totalTime left at -1 and only intervalTime set, endTime lies before now, so the
        // first tick goes straight to onFinish().
        endTime = SystemClock.elapsedRealtime()+totalTime;
        if (handler!=null){
            handler.sendEmptyMessage(MSG);
        }
    }
    public void stop(){
        if (handler!=null){
            handler.removeMessages(MSG);
        }
    }
    private void onTick(){
        remainingTime = endTime-SystemClock.elapsedRealtime();
        // Example: total 10000 and interval 3000 report onTick near 10000, 7000 and 4000. At about
        // 1000 left no tick is reported and one message waits out the rest, and onFinish follows
        // once remaining drops below zero.
        if (remainingTime<0){
            if (listener!=null){
                listener.onFinish();
                stop();
            }
        }else if (remainingTime<intervalTime){
            //如果剩余时间不够一个间隔时间
            if (handler!=null){
                handler.sendEmptyMessageDelayed(MSG,remainingTime);
            }
        }else {
            if (listener!=null){
                listener.onTick(remainingTime);
            }
            if (handler!=null){
                handler.sendEmptyMessageDelayed(MSG,intervalTime);
            }
        }
    }
    public void setTickListener(TickListener listener) {
        this.listener = listener;
    }
    public interface TickListener {
        void onTick(long mils);

        void onFinish();
    }
   private static final int MSG = 1;
   private static final int MSG_FINISH = 2;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG:
                    if (!finished){
                        onTick();
                    }
                    break;
                case MSG_FINISH:
                    finished = true;
                    break;
            }
        }
    };

}
