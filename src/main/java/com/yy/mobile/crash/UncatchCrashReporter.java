/*
 * Keeps persisted counters in CommonPref that let the next report tell how many processes ended in
 * the foreground without any handler seeing the exit. The uncaught counter rises when the app is
 * created or returns to the foreground. It falls when the app goes to the background or when a
 * Java crash, native crash, user exit or shutdown reaches handleMessage, so an increment left
 * after the process dies marks an unseen exit. Java and native crashes have their own counters,
 * and MSG_REPORT hands all three to an IReporter and resets them. All state is static and shared
 * by the lifecycle callbacks, the shutdown receiver and handleMessage.
 */
package com.yy.mobile.crash;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: Counts exits which aren't caught by any crash handler in application. Pass the events below
 * to {@link #handleMessage(int, Object)}:
 * 1. {@link Application#onCreate()}.
 * 2. system shut down broadcast.
 * 3. java or native error detected.
 * 4. user quits the app.
 */
public class UncatchCrashReporter {
    /**
     * Message codes for handleMessage; MSG_ON_SHUT_DOWN is private because only the internal
     * shutdown receiver sends it.
     */
    public static final int MSG_ON_APP_CREATE = 1;
    public static final int MSG_ON_JAVA_EXCEPTION = 2;
    public static final int MSG_ON_NATIVE_EXCEPTION = 3;
    public static final int MSG_ON_EXIT_BY_USER = 4;
    private static final int MSG_ON_SHUT_DOWN = 5;
    public static final int MSG_REPORT = 6;

    /**
     * CommonPref keys of the three persisted counters: Java crashes, native crashes and the
     * uncaught exit counter.
     */
    private static final String JAVA_CATCH_CRASH_FLAG = "java_catch_crash_flag";
    private static final String NATIVE_CATCH_CRASH_FLAG = "native_catch_crash_flag";
    private static final String UNCATCH_CRASH_FLAG = "uncatch_crash_flag";

    /**
     * Keys of the stats map given to IReporter.addStats in MSG_REPORT.
     */
    private static final String STAT_JAVA_EXCEPTION_KEY = "vlen";
    private static final String STAT_NATIVE_EXCEPTION_KEY = "mem";
    private static final String STAT_UNCATCH_KEY = "skey";
    private static final String STAT_UNCATCH_NUM_KEY = "mema";

    private static final String TAG = "UncatchCrashReporter";
    /**
     * Activity last started and not yet stopped; null while no activity is started, which marks
     * the app as backgrounded.
     */
    private static Activity sCurrentStartedActivity;
    /**
     * Set once the first activity of the process starts, so later starts can be told apart from
     * the first one.
     */
    private static boolean sFirstActivityComed = false;
    /**
     * True once this process has recorded its exit; it starts true so nothing is decremented
     * before MSG_ON_APP_CREATE, and handleExit sets it so it decrements at most once per process.
     */
    private static boolean sHasStatExit = true;

    private static ShutdownBroadcastReceiver sShutdownBroadcastReceiver;

    /**
     * Dispatches one event by code; returns null when MSG_ON_APP_CREATE lacks an Application or
     * MSG_REPORT lacks an IReporter, and true for every other code, including unknown ones, which
     * do nothing.
     */
    public static Object handleMessage(int msg, Object arg) {
        if (msg == MSG_ON_APP_CREATE) {
            if (!(arg instanceof Application)) {
                return null;
            }

            // Resets per-process state and counts this process as running in the foreground; the
            // matching decrement comes from backgrounding or handleExit.
            sHasStatExit = false;
            sCurrentStartedActivity = null;
            sFirstActivityComed = false;
            increaseNum();
            Application application = (Application) arg;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {

                }

                // Only a return from background increments: the first start is skipped because app
                // creation already counted it, and nothing is counted once an exit was recorded.
                @Override
                public void onActivityStarted(Activity activity) {
                    // 保证第一个Activity进来的时候，不会+1
                    if (sFirstActivityComed && sCurrentStartedActivity == null && !sHasStatExit) {
                        increaseNum();
                    }
                    sCurrentStartedActivity = activity;
                    sFirstActivityComed = true;
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Only the tracked activity counts, so stopping an older activity after a
                    // newer one started does not look like backgrounding.
                    if (sCurrentStartedActivity == activity) {
                        if (!sHasStatExit) {
                            decreaseNum();
                        }
                        sCurrentStartedActivity = null;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
            // The shutdown receiver is registered once per process, guarded by the static field.
            if (null == sShutdownBroadcastReceiver) {
                sShutdownBroadcastReceiver = new ShutdownBroadcastReceiver();
                IntentFilter filter = new IntentFilter(ShutdownBroadcastReceiver.ACTION_SHUTDOWN);
                application.registerReceiver(sShutdownBroadcastReceiver, filter);
            }
        } else if (msg == MSG_ON_JAVA_EXCEPTION) {
            // The Java crash counter grows only when this is the process's first recorded exit; if
            // a user exit was already handled, a later crash is not counted.
            if (handleExit()) {
                // A stored count at or below zero is treated as none, so the first crash writes 1.
                int crashCount = CommonPref.instance().getInt(JAVA_CATCH_CRASH_FLAG);
                if (crashCount <= 0) {
                    crashCount = 1;
                } else {
                    crashCount++;
                }
                CommonPref.instance().putInt(JAVA_CATCH_CRASH_FLAG, crashCount);
            }
        } else if (msg == MSG_ON_NATIVE_EXCEPTION) {
            if (handleExit()) {
                int crashCount = CommonPref.instance().getInt(NATIVE_CATCH_CRASH_FLAG);
                if (crashCount <= 0) {
                    crashCount = 1;
                } else {
                    crashCount++;
                }
                CommonPref.instance().putInt(NATIVE_CATCH_CRASH_FLAG, crashCount);
            }
        } else if (msg == MSG_ON_EXIT_BY_USER) {
            handleExit();
        } else if (msg == MSG_ON_SHUT_DOWN) {
            handleExit();
        } else if (msg == MSG_REPORT) {
            if (!(arg instanceof IReporter)) {
                return null;
            }

            // Uncaught exit counter as stored; a value at or below zero is reported as zero.
            int crashCount = CommonPref.instance().getInt(UNCATCH_CRASH_FLAG);
            if (crashCount < 1) {
                crashCount = 0;
            } else {
                // When an activity is started, or none has started yet, this process's own
                // increment is still in the count and is subtracted; e.g. stored 3 with the app in
                // the foreground reports 2 unseen exits.
                if (sCurrentStartedActivity == null && sFirstActivityComed) {

                } else {
                    crashCount--;
                }
            }

            int nativeCrashCount = CommonPref.instance().getInt(NATIVE_CATCH_CRASH_FLAG);
            if (nativeCrashCount < 0) {
                nativeCrashCount = 0;
            }

            int javaCrashCount = CommonPref.instance().getInt(JAVA_CATCH_CRASH_FLAG);
            if (javaCrashCount < 0) {
                javaCrashCount = 0;
            }

            HashMap<String, String> map = new HashMap<String, String>();
            // The first entry is a 0/1 flag for whether any unseen exit occurred, the second the
            // count itself.
            map.put(STAT_UNCATCH_KEY, crashCount > 0 ? "1" : "0");
            map.put(STAT_UNCATCH_NUM_KEY, String.valueOf(crashCount));
            map.put(STAT_JAVA_EXCEPTION_KEY, String.valueOf(javaCrashCount));
            map.put(STAT_NATIVE_EXCEPTION_KEY, String.valueOf(nativeCrashCount));
            // The counters are reset after reading, so each report covers only the time since the
            // previous one. The uncaught counter is set back to 1 if the current process still
            // holds its own increment.
            CommonPref.instance().putInt(NATIVE_CATCH_CRASH_FLAG, 0);
            CommonPref.instance().putInt(JAVA_CATCH_CRASH_FLAG, 0);
            CommonPref.instance().putInt(UNCATCH_CRASH_FLAG,
                    (sCurrentStartedActivity != null || !sFirstActivityComed) ? 1 : 0);
            ((IReporter) arg).addStats(map);
        }
        return true;
    }

    /**
     * Records this process's exit once: the first call lowers the uncaught counter and returns
     * true, later calls return false and change nothing.
     */
    private static boolean handleExit() {
        if (!sHasStatExit) {
            sHasStatExit = true;
            decreaseNum();
            return true;
        }
        return false;
    }

    /**
     * Read, increment, write on the stored counter; a value at or below zero restarts at 1.
     */
    private static void increaseNum() {
        int crashCount = CommonPref.instance().getInt(UNCATCH_CRASH_FLAG);
        if (crashCount <= 0) {
            crashCount = 1;
        } else {
            crashCount++;
        }
        CommonPref.instance().putInt(UNCATCH_CRASH_FLAG, crashCount);
    }

    /**
     * Decrements the stored counter, never below zero.
     */
    private static void decreaseNum() {
        int crashCount = CommonPref.instance().getInt(UNCATCH_CRASH_FLAG);
        if (crashCount <= 0) {
            crashCount = 0;
        } else {
            crashCount--;
        }
        CommonPref.instance().putInt(UNCATCH_CRASH_FLAG, crashCount);
    }

    /**
     * Turns the system shutdown broadcast into MSG_ON_SHUT_DOWN, so a power-off is recorded as a
     * seen exit.
     */
    private static class ShutdownBroadcastReceiver extends BroadcastReceiver {
        public static final String ACTION_SHUTDOWN = "android.intent.action.ACTION_SHUTDOWN";
        private static final String TAG = "ShutdownBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_SHUTDOWN)) {
                MLog.info(TAG, "Shut down this system, " + TAG + " onReceive()");
                handleMessage(MSG_ON_SHUT_DOWN, null);
            }
        }
    }

    /**
     * Receives the stats map built by MSG_REPORT.
     */
    public interface IReporter {
        void addStats(Map<String, String> stats);
    }
}
