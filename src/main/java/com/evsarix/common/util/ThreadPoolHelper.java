/*
 * Provides one app-wide thread pool with three core threads and an unbounded task queue, created
 * lazily in getInstance.
 */
package com.evsarix.common.util;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理对象
 */
public class ThreadPoolHelper extends ThreadPoolExecutor {
    /**
     * 日志的TAG
     */
    private static final String TAG = "ThreadPoolHelper";

    /**
     * 线程的核心线程数
     */
    private static final int CORE_POOL_SIZE = 3;

    /**
     * 线程池的最大线程数
     */
    private static final int MAX_POOL_SIZE = 4;

    /**
     * 线程池中非核心线程闲置的最大超时时间
     */
    private static final int ALIVE_TIME = 30;

    /**
     * ThreadPoolHelper 实例对象
     */
    private static ThreadPoolHelper mPoolExecutor;

    /**
     * 同步的类静态对象，保证同步安全
     */
    private static byte[] SYNC = new byte[0];

    /**
     * 获取线程池单例实例对象
     *
     * @return ThreadPoolHelper对象实例
     */
    public static ThreadPoolHelper getInstance() {
        // The unlocked check skips the lock once the instance exists. The second check inside the
        // lock stops two threads from both creating one.
        if (mPoolExecutor == null) {
            synchronized (ThreadPoolHelper.SYNC) {
                if (mPoolExecutor == null) {
                    mPoolExecutor = new ThreadPoolHelper();
                }
            }
        }

        return mPoolExecutor;
    }

    /**
     * 线程池管理构造函数-对应的参数1：核心线程池的数目
     * 参数2：被允许创建的最大的线程池数目
     * 参数3：一个线程的，最大存活时长
     * 参数4：时间单位
     * 参数5：存放任务的LinkedBlockingQueue队列
     * 参数6：当任务被拒绝时的处理方式
     */
    public ThreadPoolHelper() {
        // The LinkedBlockingQueue has no capacity limit, so queuing never fails. The pool
        // therefore never starts a fourth thread, and the 30-second keep-alive does not come into
        // play. A task is rejected in cases such as submission after shutdown, and the handler
        // then only logs it, dropping the task without an exception.
        super(CORE_POOL_SIZE, MAX_POOL_SIZE, ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new
                RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        Log.i(TAG, "rejected exxcuting runnable " + r.toString());
                    }
                });
    }
}
