/*
 * Keeps persisted counters of foreground periods that were never closed, plus separate Java and
 * native crash counts, and hands them out as a string map. handleEvent dispatches on an event
 * number: event 1 arms a session and registers activity-lifecycle callbacks and a shutdown
 * receiver, events 2 to 5 close the session, and event 6 reports and resets the counters. FLAG_KEY
 * rises when the app comes to the foreground and falls when it leaves or the session is closed. A
 * value left over at report time therefore means an earlier session stopped in the foreground with
 * no crash or shutdown event. All state is static and shared by the lifecycle callbacks, the
 * receiver and handleEvent.
 */
package com.bytedance.bdtracker;

import com.yy.mobile.util.pref.CommonPref;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

public class CrashFlagManager {
    /**
     * Persisted count of foreground periods not yet closed, either by the tracked activity
     * stopping or by a crash or shutdown event.
     */
    private final static String FLAG_KEY = "uncatch_crash_flag";
    private final static String FLAG_KEY_JAVA = "java_catch_crash_flag";
    private final static String FLAG_KEY_NATIVE = "native_catch_crash_flag";
    /**
     * Most recently started activity, cleared only when that same activity stops; null means no
     * tracked activity is in front.
     */
    private static Activity currentActivity;
    /**
     * Becomes true at the first start after arming, so a later start with currentActivity null is
     * a return from background.
     */
    private static boolean activityStarted;
    /**
     * Created on the first arming only; later event 1 calls reuse it and register no second
     * receiver.
     */
    private static ShutdownReceiver shutdownReceiver;
    /**
     * Starts true and is set false by event 1; markCrashHandled sets it back, so each armed
     * session is closed at most once.
     */
    private static boolean handled = true;

    static void increaseUncatchFlag() {
        incrementUncatchFlag();
    }

    static void decreaseUncatchFlag() {
        decrementUncatchFlag();
    }

    /**
     * Clamps at zero: a stored value of 0 or below is written back as 0, so this path never makes
     * the count negative.
     */
    private static void decrementUncatchFlag() {
        int count = CommonPref.instance().getInt(FLAG_KEY);
        if (count <= 0) {
            count = 0;
        } else {
            --count;
        }
        CommonPref.instance().putInt(FLAG_KEY, count);
    }

    /**
     * Returns true only for the first call after event 1 arms a session, and that call also
     * removes one unit from FLAG_KEY; later calls change nothing and return false.
     */
    private static boolean markCrashHandled(){
        if (!handled){
            handled = true;
            decrementUncatchFlag();
            return true;
        }

        return false;
    }

    /**
     * A stored value of 0 or below restarts the count at 1 instead of adding to it, e.g. -3
     * becomes 1.
     */
    private static void incrementUncatchFlag() {
        int count = CommonPref.instance().getInt(FLAG_KEY);
        if (count > 0) {
            ++count;
        } else {
            count = 1;
        }
        CommonPref.instance().putInt(FLAG_KEY, count);
    }

    /**
     * event 1: params is the Application to watch; 2: java crash; 3: native crash;
     * 4 and 5: mark handled; 6: params is a StatsCallback that receives the counters.
     */
    public static Object handleEvent(int event, Object params) {
        // Arming resets foreground tracking and counts this session once up front, before any
        // activity has started.
        if (event == 1) {
            if (!(params instanceof Application)) {
                return null;
            }
            handled = false;
            currentActivity = null;
            activityStarted = false;
            incrementUncatchFlag();
            Application application = (Application) params;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Counts a new foreground period only on a return from background: an earlier
                    // start happened, no tracked activity remains, and the session is still open.
                    // The very first start is already covered by the increment at arming.
                    if (activityStarted && currentActivity == null && !handled) {
                        increaseUncatchFlag();
                    }
                    currentActivity = activity;
                    activityStarted = true;
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Only the tracked activity closes a period; e.g. with A then B started, A
                    // stopping changes nothing and B stopping decrements FLAG_KEY.
                    if (currentActivity == activity) {
                        if (!handled) {
                            decreaseUncatchFlag();
                        }
                        currentActivity = null;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
            if (shutdownReceiver == null) {
                shutdownReceiver = new ShutdownReceiver();
                final IntentFilter filter = new IntentFilter(Intent.ACTION_SHUTDOWN);
                application.registerReceiver(shutdownReceiver, filter);
            }
        } else if (event == 2) {
            // Only the first crash after arming is counted, because markCrashHandled returns true
            // once; a stored count of 0 or below restarts at 1.
            if (markCrashHandled()) {
                int crashCount = CommonPref.instance().getInt(FLAG_KEY_JAVA);
                if (crashCount <= 0) {
                    crashCount = 1;
                } else {
                    crashCount += 1;
                }
                CommonPref.instance().putInt(FLAG_KEY_JAVA, crashCount);
            }
        } else if (event == 3) {
            // Same as event 2, but for the native crash counter.
            if (markCrashHandled()) {
                int crashCount = CommonPref.instance().getInt(FLAG_KEY_NATIVE);
                if (crashCount <= 0) {
                    crashCount = 1;
                } else {
                    crashCount += 1;
                }
                CommonPref.instance().putInt(FLAG_KEY_NATIVE, crashCount);
            }
        } else if (event == 4) {
            // Events 4 and 5 close the session without counting a crash; the shutdown receiver
            // sends event 5.
            markCrashHandled();
        } else if (event == 5) {
            markCrashHandled();
        } else if (event == 6) {
            // Params that are not a callback give null and leave every counter unchanged.
            if (!(params instanceof StatsCallback)) {
                return null;
            }
            int uncatchCrashCount = CommonPref.instance().getInt(FLAG_KEY);
            if (uncatchCrashCount < 1) {
                uncatchCrashCount = 0;
            } else {
                // While an activity is in front, or before any start, the running session still
                // holds one unit, so that unit is left out of the report; e.g. stored 2 with an
                // activity in front reports 1.
                if (currentActivity != null || !activityStarted) {
                    uncatchCrashCount -= 1;
                }
            }
            int nativeCrashCount = CommonPref.instance().getInt(FLAG_KEY_NATIVE);
            if (nativeCrashCount < 0) {
                nativeCrashCount = 0;
            }
            int javaCrashCount = CommonPref.instance().getInt(FLAG_KEY_JAVA);
            if (javaCrashCount < 0) {
                javaCrashCount = 0;
            }
            HashMap<String, String> data = new HashMap<>();
            // skey is "1" for any leftover; mema carries the leftover count, vlen the Java count
            // and mem the native count.
            data.put("skey", uncatchCrashCount > 0 ? "1" : "0");
            data.put("mema", String.valueOf(uncatchCrashCount));
            data.put("vlen", String.valueOf(javaCrashCount));
            data.put("mem", String.valueOf(nativeCrashCount));
            // Reporting resets the counters; FLAG_KEY stays 1 while foreground or armed but not yet
            // started so the running session remains counted.
            CommonPref.instance().putInt(FLAG_KEY_NATIVE, 0);
            CommonPref.instance().putInt(FLAG_KEY_JAVA, 0);
            CommonPref.instance().putInt(FLAG_KEY, currentActivity != null || (!activityStarted && !handled) ? 1 : 0);
            ((StatsCallback) params).addStats(data);
        }
        // Every event except a rejected 1 or 6 returns true, unrecognized numbers included.
        return true;
    }

    /**
     * On device shutdown it sends event 5, so a shutdown closes the session without counting a
     * crash.
     */
    private static class ShutdownReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
                MLog.info("ShutdownBroadcastReceiver", "Shut down this system, ShutdownBroadcastReceiver onReceive()");
                handleEvent(5, null);
            }
        }
    }

    /**
     * Receives the map built by event 6; the counters are already reset when it is called.
     */
    public static interface StatsCallback {
        void addStats(Map<String, String> data);
    }
}
