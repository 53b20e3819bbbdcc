/*
 * Watches frame timing and logs a warning when many frames are missed in a row. init reads the
 * display refresh rate and the skip-warning threshold, derives the nanoseconds per frame, and
 * registers this object with the Choreographer. doFrame then measures the gap since the previous
 * frame and registers itself again, so once started it runs on every frame. printStack is a
 * separate helper that dumps all thread stacks.
 */
package com.yy.mobile.util.smoothness;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Choreographer;

import com.yy.mobile.util.log.FastDateFormat;
import com.yy.mobile.util.log.MLog;

import java.util.Map;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Smoothness implements Choreographer.FrameCallback {

    private static final String TAG = "Smoothness";

    private static final FastDateFormat sDateFormat = FastDateFormat.getInstance("kk:mm:ss.SSS");

    private static Smoothness sSmoothness;

    public static boolean DEBUG = true;

    private static int sSkippedFrameWarningLimit;

    /**
     * Timestamp of the previous frame in Choreographer nanoseconds; only doFrame reads and writes
     * it.
     */
    private long mLastFrameTime;

    private long mFrameIntervalNanos;

    private long mLastTimeMillis;

    public static synchronized Smoothness getInstance() {
        if (sSmoothness == null) {
            sSmoothness = new Smoothness();
        }
        return sSmoothness;
    }

    private float getRefreshRate() {
        try {
            Class<?> displayManagerClass = Class.forName("android.hardware.display.DisplayManagerGlobal");
            Object displayManager = displayManagerClass.getMethod("getInstance").invoke(null);
            // Reads display 0 through hidden platform classes by reflection; any failure, such as
            // a missing class or field, falls back to 60 Hz.
            Object displayInfo = displayManagerClass.getMethod("getDisplayInfo", new Class[]{Integer.TYPE}).invoke(displayManager, new Object[]{Integer.valueOf(0)});
            return Class.forName("android.view.DisplayInfo").getField("refreshRate").getFloat(displayInfo);
        } catch (Exception ex) {
            MLog.error(TAG, "Init getRefreshRate error.", ex);
            return 60.0f;
        }
    }

    private void initSystemProperties() {
        try {
            //默认 debug.choreographer.skipwarning = 30
            sSkippedFrameWarningLimit = ((Integer) Class.forName("android.os.SystemProperties").getMethod("getInt", new Class[]{String.class, Integer.TYPE}).invoke(null, "debug.choreographer.skipwarning", 30)).intValue();
        } catch (Exception ex) {
            MLog.error(TAG, "Init SystemProperties error.", ex);
            sSkippedFrameWarningLimit = 30;
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        long diff = frameTimeNanos - mLastFrameTime;
        mLastFrameTime = frameTimeNanos;
        if (diff > mFrameIntervalNanos) {
            // Integer division: with a 16,666,666 ns interval, a 600 ms gap gives 36 skipped
            // frames, which reaches the default limit of 30.
            long skippedFrames = (diff / mFrameIntervalNanos);
            if (skippedFrames >= sSkippedFrameWarningLimit) {
                // mLastTimeMillis holds the wall-clock time of the previous frame, so the log
                // shows when the stall began.
                String time = sDateFormat.format(mLastTimeMillis);
                MLog.warn(TAG, "Skipped %d frames! The application may be doing too much work on its main thread."+"LastTime is %s", Long.valueOf(skippedFrames), time);
            }
        }
        mLastTimeMillis = System.currentTimeMillis();
        postFrameCallback();
    }

    public void init() {
        try {
            // Choreographer exists from API 16, so on older releases nothing is registered.
            // Choreographer.getInstance needs a Looper on the calling thread; any throw is caught
            // and logged below.
            if (Build.VERSION.SDK_INT >= 16) {
                float fps = getRefreshRate();// 例如 60 fps，一帧约 16.67ms
                // 1e9 / 60 = 16,666,666.67, which the cast truncates to 16,666,666 ns.
                mFrameIntervalNanos = (long) (1000000000 / fps);
                initSystemProperties();
                postFrameCallback();
                if (DEBUG && !MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose(TAG, "Init interval:%d skipLimit:%d", mFrameIntervalNanos, sSkippedFrameWarningLimit);
                }
            }
        } catch (Throwable ex) {
            MLog.error(TAG, "Init error.", ex);
        }
    }

    protected void postFrameCallback() {
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void printStack() {
        // Logs one error entry per live thread, each carrying that thread's stack as a Throwable.
        Map<Thread, StackTraceElement[]> ts = Thread.getAllStackTraces();
        for (StackTraceElement[] stackTrace : ts.values()) {
            Throwable throwable = new Throwable("");
            throwable.setStackTrace(stackTrace);
            MLog.error(TAG, "printStack", throwable);
        }
    }
}
