/*
 * Static facade that keeps one looper monitor per calling thread in a ThreadLocal. start builds
 * the calling thread's monitor on first use, gives it a 5-second ANR listener aimed at that thread
 * and a message listener, and starts it. pause stops it but keeps the instance, while stop also
 * discards it. setAnrListener and setMsgListener act only on a thread that has already called
 * start and otherwise return silently, so every call must come from the same thread as start.
 */
package com.yy.mobile.stuckminor;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.stuckminor.base.IANRListener;
import com.yy.mobile.stuckminor.base.ILooperMonitor;
import com.yy.mobile.stuckminor.base.IMsgListener;
import com.yy.mobile.stuckminor.loopermintor.LooperMonitor;

public class LooperMonitorUtil {
    private static final int TYPE_BASE_ANALYZER = 0;
    /**
     * 5000 ms before a running message is reported as stuck.
     */
    private static final long ANR_TIME_OUT = 1000 * 5;

    private static final ThreadLocal<ILooperMonitor> sThreadLocal = new ThreadLocal<>();

    private static ILooperMonitor getInstance() {
        return getInstance(TYPE_BASE_ANALYZER);
    }

    private static ILooperMonitor getInstance(final int type) {
        // Only the base type is supported, and any other type yields null.
        if (type != TYPE_BASE_ANALYZER) return null;
        ILooperMonitor looperMonitor = sThreadLocal.get();
        if (looperMonitor == null) {
            looperMonitor = new LooperMonitor();
            sThreadLocal.set(looperMonitor);
        }
        return looperMonitor;
    }


    /**
     * 暂停
     */
    public static void pause() {
        // The instance stays in the ThreadLocal, so a later start on this thread reuses it.
        ILooperMonitor looperMonitor = sThreadLocal.get();
        if (looperMonitor == null) return;
        looperMonitor.stop();
    }

    /**
     * 启动ANR捕获
     */
    public static void setAnrListener(IANRListener listener) {
        ILooperMonitor looperMonitor = sThreadLocal.get();
        if (looperMonitor == null) return;
        // Unlike start, this uses the app context from BasicConfig, and stacks are taken from the
        // calling thread.
        looperMonitor.setANRListener(BasicConfig.getInstance().getAppContext(), listener, ANR_TIME_OUT, Thread.currentThread());
    }

    /**
     * 启动消息监听
     */
    public static void setMsgListener(IMsgListener listener) {
        ILooperMonitor looperMonitor = sThreadLocal.get();
        if (looperMonitor == null) return;
        looperMonitor.setMsgListener(listener);
    }

    /**
     * 启动ANR监听和消息监听
     *
     * @param context     上下文
     * @param anrListener anr监听
     */
    public static void start(Context context, IANRListener anrListener, IMsgListener msgListener) {
        ILooperMonitor looperMonitor = getInstance();
        looperMonitor.setANRListener(context, anrListener, ANR_TIME_OUT, Thread.currentThread());
        looperMonitor.setMsgListener(msgListener);
        looperMonitor.start();
    }

    /**
     * 停止
     */
    public static void stop() {
        ILooperMonitor looperMonitor = sThreadLocal.get();
        if (looperMonitor == null) return;
        looperMonitor.stop();
        // Removing the entry makes the next start on this thread build a fresh monitor.
        sThreadLocal.remove();
    }
}
