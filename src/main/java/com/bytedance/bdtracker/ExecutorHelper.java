/*
 * Runs Callables on a shared cached thread pool. Any exception is printed and swallowed, so the
 * returned Future yields null instead of failing. Loading the class also creates a Handler on the
 * main looper and starts a HandlerThread named workThread, whose looper is kept in workLooper. The
 * nested consumer interfaces take one, two or three arguments and return nothing.
 */
package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 线程池帮助类
 */
class ExecutorHelper {
    public static class Placeholder {
    }

    public interface Consumer<T> {
        void accept(T t);
    }

    public interface BiConsumer<T1, T2> {
        void accept(T1 t1, T2 t2);
    }


    public interface TriConsumer<T1, T2, T3> {
        void accept(T1 t1, T2 t2, T3 t3);
    }

    static {
        new Handler(Looper.getMainLooper());
    }


    private static ExecutorService executor = Executors.newCachedThreadPool();//缓存线程数量,即最大线程数为  Integer.MAX_VALUE
    // 工作线程的 Looper
    private static Looper workLooper = null;
    static {
        // The thread starts when the class loads, and nothing in this class quits it. getLooper
        // blocks until that thread's looper is ready.
        HandlerThread thread = new HandlerThread("workThread");
        thread.start();
        workLooper = thread.getLooper();
        new Handler(workLooper);
    }

    /**
     * 后台进程，调用时直接运行
     *
     * @param fun
     * @param <V>
     */
    protected static <V> Future<V> submitTask(final Callable<V> fun) {
        return executor.submit(new Callable<V>() {
            @Override
            public V call() {
                try {
                    return fun.call();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return null;
            }
        });
    }
}
