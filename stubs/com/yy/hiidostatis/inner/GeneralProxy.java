package com.yy.hiidostatis.inner;

import android.content.Context;

import com.yy.hiidostatis.inner.util.SharedTimerTask;
import com.yy.hiidostatis.inner.util.ThreadPool;
import com.yy.hiidostatis.inner.util.log.L;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the general report channel. It tracks whether the channel is
 * running; a timer started after a quit stops it. There is no cache to flush.
 * It records nothing remote.
 */
public class GeneralProxy {
    private static volatile boolean running;
    private static SharedTimerTask stopTask;

    public static void start(Context context) {
        running = true;
    }

    public static void exit(Context context, boolean isNormalQuit) {
        L.brief("general channel exit, normal quit %b", isNormalQuit);
    }

    public static void flushCache(Context context) {
        // Reports are never cached by the stand-in, so there is nothing to flush.
    }

    /** Stops the channel after delayMillis unless stopTimer comes first. */
    public static synchronized void startTimer(Context context, long delayMillis) {
        stopTimer(context);
        stopTask = new SharedTimerTask() {
            @Override
            public void run() {
                running = false;
            }
        };
        ThreadPool.getPool().getTimer().schedule(stopTask, delayMillis);
    }

    public static synchronized void stopTimer(Context context) {
        if (stopTask != null) {
            stopTask.cancel();
            stopTask = null;
        }
    }

    public static boolean isRunning() {
        return running;
    }
}
