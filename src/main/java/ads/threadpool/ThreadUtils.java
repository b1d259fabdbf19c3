/*
 * Holds a shared fixed-size worker pool and a main-thread Handler, with helpers that submit work
 * to the pool or pass it to the main thread.
 */
package ads.threadpool;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 全局线程池管理
 */
public class ThreadUtils {
    public final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * At least 5 threads: 4 processors give 5 and 8 give 8.
     */
    public final static int corePoolSize = Math.max(CPU_COUNT, 5);
    /**
     * Core and maximum sizes are equal, so the pool never grows; once all threads are busy and 128
     * tasks are queued, further submissions are rejected.
     */
    public static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(corePoolSize, corePoolSize, 30l, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128));
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 提交任务到线程池 带返回值
     */
    public static <T> Future<T> submitTask(Callable<T> task) {
        return threadPool.submit(task);
    }

    /**
     * 提交任务到线程池 不带返回值
     */
    public static void executeTask(Runnable task) {
        threadPool.execute(task);
    }

    /**
     * 在主线程执行runnable
     */
    public static void runOnMainThread(final Runnable runnable) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The runnable passes through a pool thread before being posted, so it always runs
                // later on the main thread, even when the caller is already on it.
                mainHandler.post(runnable);
            }
        });
    }
}
