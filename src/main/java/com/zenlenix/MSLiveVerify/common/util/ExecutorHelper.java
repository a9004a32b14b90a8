/*
 * Shared pair of a background pool and a main-thread Handler: execute runs work off the main
 * thread, and a task run there can hand its UI update back through post.
 */
package com.zenlenix.MSLiveVerify.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程执行耗时任务，主线程回调结果
 */
public class ExecutorHelper {

    private static ExecutorHelper instance;

    /**
     * Each task gets a free thread, so a task waiting for the permission screen holds up no other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper when built, so posted runnables run on the main thread whatever
     * thread calls post.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Private, so getInstance is the only way to get one.
     */
    private ExecutorHelper() {
    }

    public static synchronized ExecutorHelper getInstance() {
        if (instance == null) {
            instance = new ExecutorHelper();
        }
        return instance;
    }

    /**
     * 后台执行
     */
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * 主线程执行
     */
    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
