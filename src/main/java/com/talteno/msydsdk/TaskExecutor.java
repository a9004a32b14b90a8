package com.talteno.msydsdk;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * SDK 后台任务线程；线程带 Looper，任务中可以弹出 Toast
 */
public class TaskExecutor {

    private static TaskExecutor instance;

    private final Handler handler;

    private TaskExecutor() {
        HandlerThread thread = new HandlerThread("msyd-task");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
