/*
 * Keeps a long-running service that checks about once a second which app is in the foreground and
 * shows or hides the floating mini ball through FloatWinMiniBallManager. On SDK levels above 18 a
 * Timer drives the checks, and each tick is posted to the handler. On older levels a repeating
 * AlarmManager PendingIntent sends the check action back into onStartCommand. The screen receiver
 * resumes checks on screen-on and pauses them on screen-off. The three switch flags come from
 * preferences in onCreate and are updated by switch actions, and checkTopApp reads them on every
 * check.
 */
package com.duowan.bi.floatwindow;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.duowan.bi.BiApplication;
import com.duowan.bi.R;
import com.duowan.bi.utils.TopAppUtils;
import com.dralavo.commonutil.util.PreferenceStore;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮球常驻service, 定时检测顶层app:
 * 根据顶层app和开关设置显示或隐藏悬浮球。
 */
public class FloatWindowService extends Service {
    /**
     * Message 0 runs one top-app check and message 1 stops the timer, so both run on the thread
     * that created the service instead of the timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                checkTopApp();
            } else if (msg.what == 1) {
                stopTimer();
            }

        }
    };
    private TimerTask timerTask;
    private Timer timer;

    private ScreenReceiver screenReceiver;

    /**
     * Placeholder values only; onCreate replaces all three from preferences (all defaults to true,
     * the other two to false).
     */
    private boolean qqEnabled = true;
    private boolean wxEnabled = true;
    private boolean allEnabled = true;
    private PendingIntent alarmIntent;
    /**
     * Set by startTimer and cleared by stopTimer, so a repeated start triggers an immediate check
     * instead of a second timer.
     */
    private boolean timerRunning = false;
    /**
     * Guards startMonitoring so repeated start or switch actions schedule checks only once until
     * shutdown or onDestroy resets it.
     */
    private boolean started = false;

    /**
     * Cancels both the task and the timer and nulls them, so a later startTimer builds a fresh
     * pair; safe to call when nothing is running.
     */
    private void stopTimer() {
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        timerRunning = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        screenReceiver = new ScreenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, intentFilter);

        // Loaded after the receiver is registered but before any start command, so the first check
        // already uses the stored switch states.
        allEnabled = PreferenceStore.getBooleanForRes(R.string.pref_key_fw_enable_all, true);
        qqEnabled = PreferenceStore.getBooleanForRes(R.string.pref_key_fw_enable_qq, false);
        wxEnabled = PreferenceStore.getBooleanForRes(R.string.pref_key_fw_enable_wx, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != screenReceiver) {
            unregisterReceiver(screenReceiver);
        }
        started = false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts can deliver a null intent; then nothing runs until another start
        // or switch action arrives.
        if (null != intent) {
            String action = intent.getAction();
            if ("com.duowan.bi.fw.action_check_top_app".equals(action)) {
                checkTopApp();
            } else if ("com.duowan.bi.fw.action_start".equals(action)) {
                startMonitoring();
            } else if ("com.duowan.bi.fw.action_stop".equals(action)) {
                shutdown();
            } else {
                // Any other action, known or not, goes to handleAction, which also starts
                // monitoring.
                handleAction(action);
            }
        }
        return Service.START_STICKY;
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, FloatWindowService.class);
        intent.setAction("com.duowan.bi.fw.action_start");
        context.startService(intent);
    }

    /**
     * Chooses the timer or the alarm path by SDK level, matching the choice made in shutdown and
     * the screen receiver.
     */
    private void startMonitoring() {
        int version = Build.VERSION.SDK_INT;
        if (!started) {
            if (isSdkSupported()) {
                startTimer();
            } else {
                scheduleAlarm(this, 1000);
            }
            started = true;
        }
    }

    /**
     * service 暂时通过这个入口才可以结束。
     */
    public static void stop(Context context) {
        Intent intent = new Intent(context, FloatWindowService.class);
        intent.setAction("com.duowan.bi.fw.action_stop");
        context.startService(intent);
    }

    /**
     * Stops whichever scheduler startMonitoring used, leaves the foreground state, stops the
     * service and hides the ball right away instead of waiting for another check.
     */
    private void shutdown() {
        if (isSdkSupported()) {
            stopTimer();
        } else {
            cancelAlarm(this);
        }
        stopForeground(true);
        stopSelf();
        started = false;
        FloatWinMiniBallManager.instance.hideMiniBall(this);
    }

    private void handleAction(String action) {
        // Monitoring is started first, so a switch action also starts a stopped service's checks.
        startMonitoring();
        if ("com.duowan.bi.fw.action_switch_qq_on".equals(action)) {
            // Each switch is written to preferences and mirrored in its field, so onCreate can
            // restore it after a restart.
            PreferenceStore.putBooleanForRes(R.string.pref_key_fw_enable_qq, true);
            qqEnabled = true;
        } else if ("com.duowan.bi.fw.action_switch_qq_off".equals(action)) {
            PreferenceStore.putBooleanForRes(R.string.pref_key_fw_enable_qq, false);
            qqEnabled = false;
        } else if ("com.duowan.bi.fw.action_switch_wx_on".equals(action)) {
            PreferenceStore.putBooleanForRes(R.string.pref_key_fw_enable_wx, true);
            wxEnabled = true;
        } else if ("com.duowan.bi.fw.action_switch_wx_off".equals(action)) {
            PreferenceStore.putBooleanForRes(R.string.pref_key_fw_enable_wx, false);
            wxEnabled = false;
        } else if ("com.duowan.bi.fw.action_switch_all_on".equals(action)) {
            PreferenceStore.putBooleanForRes(R.string.pref_key_fw_enable_all, true);
            allEnabled = true;
        } else if ("com.duowan.bi.fw.action_switch_all_off".equals(action)) {
            PreferenceStore.putBooleanForRes(R.string.pref_key_fw_enable_all, false);
            allEnabled = false;
        }
    }

    private boolean isSdkSupported() {
        return (Build.VERSION.SDK_INT > 18);
    }

    private void startTimer() {
        // Already running: only request an immediate check, which gives a screen-on event quick
        // feedback.
        if (timerRunning) {
            handler.sendEmptyMessage(0);
        } else {
            if (null != timer && null != timerTask) {
                if (!timerTask.cancel()) {
                    timer.cancel();
                }
            }
            // Delay 0 and period 1000 ms: the first check runs at once, then about every second
            // until stopTimer.
            timer = new Timer(false);
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            };
            timerRunning = true;
            timer.schedule(timerTask, 0, 1000);
        }
    }

    private void cancelAlarm(Context context) {
        if (null != alarmIntent) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(alarmIntent);
            alarmIntent = null;
        }
    }

    private void scheduleAlarm(Context context, long interval) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The PendingIntent is built once and reused, so setRepeating on it replaces the earlier
        // schedule instead of adding a second alarm.
        if (null == alarmIntent) {
            Intent i = new Intent(context, FloatWindowService.class);
            i.setAction("com.duowan.bi.fw.action_check_top_app");
            alarmIntent = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // ELAPSED_REALTIME starts from now and does not wake the device; each firing delivers the
        // check action to onStartCommand.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), interval, alarmIntent); // 时间间隔
    }

    private void checkTopApp() {
        // Width greater than height is treated as landscape, and the ball is hidden regardless of
        // the switches.
        if (BiApplication.getAppContext().getResources().getDisplayMetrics().widthPixels > BiApplication.getAppContext().getResources().getDisplayMetrics().heightPixels) {
            FloatWinMiniBallManager.instance.hideMiniBall(this);
        } else {
            int q = getTopAppType(this);
            // getTopAppType only returns 0, 1 or 2, so this branch is taken on every portrait
            // check.
            if (q == 0 || q == 1 || q == 2) {
                // With the all switch on, the ball is shown for any type, including 0. Otherwise
                // only type 2 with qqEnabled or type 1 with wxEnabled shows it. For example, with
                // all off, qq on and type 1, the ball is hidden.
                if (allEnabled) {
                    FloatWinMiniBallManager.instance.showMiniBall(this, q);
                } else {
                    if (qqEnabled && q == 2) {
                        FloatWinMiniBallManager.instance.showMiniBall(this, q);
                    } else if (wxEnabled && q == 1) {
                        FloatWinMiniBallManager.instance.showMiniBall(this, q);
                    } else {
                        FloatWinMiniBallManager.instance.hideMiniBall(this);
                    }
                }
            }
        }
    }

    private int getTopAppType(Context context) {
        String pName = TopAppUtils.getTopPackageName(context);
        // An empty or null package name counts as type 0.
        if (!TextUtils.isEmpty(pName)) {
            // Returns 2 when the top package name is contained in either of these two strings, 1
            // when contained in this one, and 0 otherwise.
            if ("com.tencent.mobileqq".contains(pName) || "com.tencent.qqlite".contains(pName)) {
                return 2;
            } else if ("com.tencent.mm".contains(pName)) {
                return 1;
            } else {
                return 0;
            }
        }
        return 0;
    }

    private final class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Screen-on restarts checking and screen-off pauses it. On the timer path the stop
            // goes through message 1 so it runs on the handler's thread.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                if (isSdkSupported()) {
                    startTimer();
                } else {
                    scheduleAlarm(FloatWindowService.this, 1000);
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if (isSdkSupported()) {
                    handler.sendEmptyMessage(1);
                } else {
                    cancelAlarm(FloatWindowService.this);
                }
            }
        }
    }

    public static class FloatWinInnerService extends Service {
        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onCreate() {
            super.onCreate();

        }

        @Override
        public void onDestroy() {
            super.onDestroy();

        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Enters the foreground with id -1001 and an empty Notification, then stops itself in
            // the same call.
            startForeground(-1001, new Notification());
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
