/*
 * Turns JSON push payloads into either a system notification or a package-scoped broadcast, and
 * reports each outcome to one optional static listener. handleCustomMessage parses the payload,
 * drops duplicates by message id through PushPrefs, then dispatches on its type field. The
 * notification and broadcast paths read the package, activity and icon values from
 * PushTokenHelper's static fields, so PushTokenHelper.configure must run first. Ids of
 * notifications that carried a URL go into a static list, which cancelNotifications empties.
 */
package com.duowan.dwpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PushNotifier {
    /**
     * A single shared listener: setting a new one replaces the old, and null turns reporting off.
     */
    private static PushResultListener callback;

    public static void setResultListener(PushResultListener listener) {
        callback = listener;
    }

    private static void notifyResult(int pushSrv, int msgId, String result) {
        if (callback != null) {
            callback.onResult(pushSrv, msgId, result);
        }
    }

    public interface PushResultListener {
        void onResult(int pushSrv, int msgId, String result);
    }

    /**
     * Static synchronized, so two concurrent calls cannot both pass the duplicate check for one id
     * before either saves its flag. It returns at once when isColorOsPushSupported or
     * isVivoPushSupported is true. A missing or malformed field lands in the catch and reports
     * "exception" with the id read so far, or 0 if the id itself failed.
     */
    public static synchronized void handleCustomMessage(Context context, final String msg, int pushSrv) {
        if (PushTokenHelper.isColorOsPushSupported() || PushTokenHelper.isVivoPushSupported()) {
            return;
        }
        int id = 0;
        try {
            DwLog.logDebug("custom: " + msg);
            JSONObject msgJson = new JSONObject(msg);
            final int int_id = msgJson.getInt("id");
            id = int_id;
            //为了防止消息重复，push过以后不需要要再push了
            if (PushPrefs.getFlag(String.valueOf(int_id), false)) {
                notifyResult(pushSrv, int_id, "hadReceive");
                DwLog.logDebug("this msg had push before!");
                return;
            }
            // The flag is saved and success is reported before title and desc are checked, so a
            // payload that fails later is still marked as received under its id.
            PushPrefs.saveFlag(String.valueOf(int_id), true);
            notifyResult(pushSrv, int_id, "success");
            String title = msgJson.getString("title");
            String desc = msgJson.getString("desc");
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc)) {
                DwLog.logError("params error");
                return;
            }
            String url = msgJson.getString("action");
            // type defaults to 0, which shows a notification; 1 broadcasts the raw payload, and
            // any other value does nothing.
            int type = 0;
            if (msgJson.has("type")) {
                type = msgJson.getInt("type");
            }
            if (type == 0) {
                // vb, sd and led each default to 1. For example, {"vb":0} gives lights and sound
                // but no vibration.
                int vb = 1;
                if (msgJson.has("vb")) {
                    vb = msgJson.getInt("vb");
                }
                int sd = 1;
                if (msgJson.has("sd")) {
                    sd = msgJson.getInt("sd");
                }
                int led = 1;
                if (msgJson.has("led")) {
                    led = msgJson.getInt("led");
                }
                showNotification(context, int_id, title, desc, url, led, vb, sd, pushSrv);
            } else if (type == 1) {
                sendPassThroughBroadcast(context, pushSrv, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyResult(pushSrv, id, "exception");
        }
    }

    /**
     * The broadcast carries the unchanged JSON string and targets PushTokenHelper.packageName, or
     * this app's own package when that field is empty.
     */
    private static void sendPassThroughBroadcast(Context context, int pushSrv, String msg) {
        Intent intent = new Intent();
        intent.setAction("com.duowan.push.action.pass_msg");
        intent.putExtra("push_service", pushSrv);
        intent.putExtra("pass_msg", msg);
        intent.putExtra("pkg_name", PushTokenHelper.packageName);
        intent.setPackage(TextUtils.isEmpty(PushTokenHelper.packageName)
                ? context.getPackageName() : PushTokenHelper.packageName);
        context.sendBroadcast(intent);
    }

    /**
     * Holds only the ids of URL-bearing notifications; it grows until cancelNotifications clears
     * it.
     */
    private static List<Integer> pushedIds = new ArrayList<>();

    /**
     * msgId serves as both the PendingIntent request code and the notification id, so a later
     * message with the same id replaces the shown one, and FLAG_UPDATE_CURRENT refreshes its
     * extras.
     */
    public static void showNotification(Context context, int msgId, String title, String desc, String url,
                           int led, int vibrate, int sound, int pushSrv) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(PushTokenHelper.packageName,
                PushTokenHelper.activityName);
        intent.setComponent(cn);
        // Without a URL the tap still opens the activity, but the intent carries no extras and the
        // id is not tracked for cancelling.
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
            intent.putExtra("from", "notification");
            intent.putExtra("push_srv", pushSrv);
            intent.putExtra("push_id", msgId);
            pushedIds.add(msgId);
        }
        // Reuses an existing instance of the activity by clearing what sits above it, rather than
        // stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(context, msgId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        NotificationManagerCompat.from(context);
        builder.setContentTitle(title);
        builder.setContentText(desc);
        Bitmap largeIconBmp = BitmapFactory.decodeResource(context.getResources(), PushTokenHelper.largeIconRes);
        builder.setLargeIcon(largeIconBmp);
        builder.setSmallIcon(PushTokenHelper.smallIconRes);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        // Only the value 1 enables each flag, so 0 and 2 both leave it off.
        int defaults = 0;
        if(led == 1){
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        if(vibrate == 1) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if(sound == 1) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        builder.setAutoCancel(true);
        builder.setDefaults(defaults);
        // The channel id is the package name, and that channel is created below on API 26 and
        // later before notify; creating it again on every call does not duplicate it.
        builder.setChannelId(context.getPackageName());
        Notification notification = builder.build();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            String channelId = context.getPackageName();
            CharSequence channelName = "默认通知";
            nm.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH));
        }
        nm.notify(msgId, notification);
    }

    /**
     * Returns null when ctx or name is null, when the key is absent or when the lookup fails.
     * Bundle.getString also gives null for a non-string value, such as a purely numeric key.
     */
    public static String readMetaDataString(Context ctx, String name) {
        String metaData = null;
        if (ctx != null && name != null) {
            try {
                ApplicationInfo appInfo = ctx.getPackageManager()
                        .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = appInfo != null ? appInfo.metaData : null;
                if (bundle != null) {
                    metaData = bundle.getString(name);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("DWPushUtil", "error " + e.getMessage());
            }
        }

        return metaData;
    }

    /**
     * Cancels only the tracked URL-bearing notifications, then forgets them, so a second call does
     * nothing.
     */
    public static void cancelNotifications(Context cxt) {
        NotificationManager nm = (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id : pushedIds) {
            nm.cancel(id);
        }
        pushedIds.clear();
    }
}
