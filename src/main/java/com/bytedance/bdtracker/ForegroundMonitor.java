/*
 * Detects switches between background and foreground by supplying one lazily built set of activity
 * lifecycle callbacks, which only act once registered with the application. Start and stop events
 * call isRunningInBackground, which checks this process's importance and the keyguard. They then
 * update the shared inForeground flag and post AppForegroundEvent and AppForegroundState on
 * transitions. Created activities stay in a list until destroyed, and the interface getters expose
 * both the flag and the list.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;

import com.bi.baseapi.app.AppForegroundState;
import com.bi.baseapi.config.IForeBackgroundCore;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.ServiceRegister;

/**
 * App前后台切换检测
 */
@ServiceRegister(serviceInterface = IForeBackgroundCore.class)
public class ForegroundMonitor implements IForeBackgroundCore {
    /**
     * True while the app is treated as in background. It starts true, is cleared when a started
     * activity finds the process in foreground, and isAppOnBackground returns it unchanged.
     */
    private boolean inForeground = true;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private List<Activity> activities = new ArrayList<>();

    @Override
    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        // Built on the first call; later calls return the same instance.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    // Paired with the removal in onActivityDestroyed, so the list holds activities
                    // created but not yet destroyed.
                    activities.add(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Fires only while the flag is true, so further starts while already in
                    // foreground post nothing. Example: at launch the flag is true and the first
                    // start clears it and posts; a second activity's start sees false and is
                    // skipped. A null activity, or a background or locked check, leaves the flag
                    // as it is.
                    if (activity != null && inForeground && !isRunningInBackground(activity)) {
                        inForeground = false;
                        MLog.info("ForeBackgroundCore", "%s onActivityStarted, APP background -> foreground", activity);
                        // Both events are posted on the same transition: the plain event and the
                        // state carrying true.
                        EventBus.Companion.post(new AppForegroundEvent());
                        EventBus.Companion.post(new AppForegroundState(true));
                    }
                }


                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (activity != null) {
                        boolean isBackground = isRunningInBackground(activity);
                        // Posts the background state only when the flag was false, meaning the app
                        // had come to foreground, and the check now reports background or a locked
                        // screen.
                        if (!inForeground && isBackground) {
                            MLog.info("ForeBackgroundCore", "%s onActivityStopped, APP foreground -> background", activity);
                            EventBus.Companion.post(new AppForegroundState(false));
                        }
                        // Set on every stop, not only on transitions. If another activity keeps
                        // the process visible, the result is false, the flag stays cleared, and
                        // the next start posts nothing.
                        inForeground = isBackground;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    activities.remove(activity);
                }
            };
        }

        return lifecycleCallbacks;
    }

    @Override
    public List<Activity> getmActivity() {
        // Returns the same list the callbacks add to and remove from, not a copy.
        return activities;
    }

    @Override
    public boolean isAppOnBackground() {
        // Returns the flag as is; see the field for which value means background.
        return inForeground;
    }

    /**
     * True when this app's process has an importance other than foreground or visible, or when the
     * keyguard is in restricted input mode. It returns false when ActivityManager or the process
     * list is null, when no process name matches, or when an exception is thrown and logged.
     */
    private boolean isRunningInBackground(Activity activity) {
        boolean isInBackGround = false;
        try {
            String packageName = activity.getPackageName();
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            if (am == null) {
                return false;
            }
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appProcesses) {
                if (runningAppProcessInfo.processName.equalsIgnoreCase(packageName)) {
                    // Example: a process at IMPORTANCE_VISIBLE counts as not background, so the
                    // result then rests only on the lock state.
                    isInBackGround = (runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
                    // Only the first process whose name equals the package name, ignoring case, is
                    // checked. A locked screen counts as background even when the process is in
                    // foreground.
                    boolean isLocked = km.inKeyguardRestrictedInputMode();
                    return isInBackGround || isLocked;
                }
            }
        } catch (Exception e) {
            MLog.error("ForeBackgroundCore", "isBackgroundRunning error", e);
        }
        return false;
    }
}
