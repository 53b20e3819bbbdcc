/*
 * Gives typed access to Android system services: each public getter passes a Context service-name
 * constant to one private helper, which rejects a null Context, reports the name to an optional
 * process-wide monitor, then returns Context.getSystemService cast to the getter's type. The
 * monitor is a single static slot, so setting a new one replaces the old one, and setting null
 * turns reporting off. Because the report happens before the lookup, the monitor also sees
 * requests whose lookup returns null or whose cast later fails.
 */
package com.yy.mobile.util;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 系统服务统一获取类
 */
public class SystemServiceUtils {

    /**
     * 监控系统服务操作
     */
    private static OnMonitorSystemServiceOperate mOnMonitorSystemServiceOperate;

    public static AccessibilityManager getAccessibilityManager(Context context) {
        return (AccessibilityManager) getSystemService(context, Context.ACCESSIBILITY_SERVICE);
    }

    public static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) getSystemService(context, Context.ACTIVITY_SERVICE);
    }

    public static AppOpsManager getAppOpsManager(Context context) {
        return (AppOpsManager) getSystemService(context, Context.APP_OPS_SERVICE);
    }

    public static AudioManager getAudioManager(Context context) {
        return (AudioManager) getSystemService(context, Context.AUDIO_SERVICE);
    }

    /**
     * Returns the older android.text clipboard type, which android.content.ClipboardManager
     * extends, so this getter and getClipboardManager2 can cast the same service object.
     */
    public static ClipboardManager getClipboardManager(Context context) {
        return (ClipboardManager) getSystemService(context, Context.CLIPBOARD_SERVICE);
    }

    /**
     * Returns the android.content subclass for callers that need its clip-data methods rather than
     * the plain text ones.
     */
    public static android.content.ClipboardManager getClipboardManager2(Context context) {
        return (android.content.ClipboardManager) getSystemService(context, Context.CLIPBOARD_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) getSystemService(context, Context.CONNECTIVITY_SERVICE);
    }

    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) getSystemService(context, Context.INPUT_METHOD_SERVICE);
    }

    public static LayoutInflater getLayoutInflater(Context context) {
        return (LayoutInflater) getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
    }

    public static LocationManager getLocationManager(Context context) {
        return (LocationManager) getSystemService(context, Context.LOCATION_SERVICE);
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) getSystemService(context, Context.NOTIFICATION_SERVICE);
    }

    public static PowerManager getPowerManager(Context context) {
        return (PowerManager) getSystemService(context, Context.POWER_SERVICE);
    }

    public static SensorManager getSensorManager(Context context) {
        return (SensorManager) getSystemService(context, Context.SENSOR_SERVICE);
    }

    /**
     * Every public getter routes through here, so the null check and the monitor report apply to
     * each of them; a null result from the platform is passed through unchanged and the caller's
     * cast leaves it null.
     */
    private static Object getSystemService(Context context, String serviceName) {
        // The explicit throw fails before the monitor is told, so a null Context is never reported
        // as a request.
        if (context == null) {
            throw new NullPointerException("SystemServiceUtils");
        }
        // Reading the static field once into a local means a concurrent reset to null between the
        // check and the call cannot cause a NullPointerException here.
        OnMonitorSystemServiceOperate monitor = mOnMonitorSystemServiceOperate;
        if (monitor != null) {
            monitor.onGetSystemService(serviceName);
        }
        return context.getSystemService(serviceName);
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) getSystemService(context, Context.TELEPHONY_SERVICE);
    }

    public static Vibrator getVibrator(Context context) {
        return (Vibrator) getSystemService(context, Context.VIBRATOR_SERVICE);
    }

    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) getSystemService(context, Context.WIFI_SERVICE);
    }

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) getSystemService(context, Context.WINDOW_SERVICE);
    }

    public static void setOnMonitorSystemServiceOperate(OnMonitorSystemServiceOperate onMonitorSystemServiceOperate) {
        mOnMonitorSystemServiceOperate = onMonitorSystemServiceOperate;
    }

    /**
     * The callback receives the raw service-name constant, for example Context.WIFI_SERVICE when
     * getWifiManager is called, and runs on the caller's thread before the lookup.
     */
    public interface OnMonitorSystemServiceOperate {
        void onGetSystemService(String serviceName);
    }
}
