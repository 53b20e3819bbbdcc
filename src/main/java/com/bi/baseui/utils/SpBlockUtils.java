/*
 * Loading the class registers an ActivityThreadHook that passes messages with five chosen what
 * codes to handleMessage. init runs unless the IS_SP_BLOCK_HANDLE preference is false. On API 24
 * and lower it uses reflection on android.app.QueuedWork to replace that class's
 * sPendingWorkFinishers queue.
 */
package com.bi.baseui.utils;

import android.os.Build;
import android.os.Message;

import com.bi.utils.Hack;
import com.bytedance.bdtracker.ActivityThreadHook;
import com.yy.mobile.util.pref.CommonPref;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SpBlockUtils {

    static {
        new ActivityThreadHook() {
            @Override
            public void onMessage(Message msg) {
                switch (msg.what) {
                    case 103:
                    case 104:
                    case 115:
                    case 116:
                    case 137:
                        SpBlockUtils.forwardMessage(msg);
                        break;
                }
            }
        };
    }


    static void forwardMessage(Message msg) {
        handleMessage(msg);
    }

    private static void handleMessage(Message msg) {
    }


    public static void init() {
        // The preference defaults to true, so init runs unless it has been explicitly turned off.
        if (!CommonPref.instance().getBoolean("IS_SP_BLOCK_HANDLE", true)) {
            return;
        }
        tv.athena.klog.api.KLog.info("SpBlockUtils", "init");
        try {
            Hack.ReflectedClass queuedWorkClaz = Hack.forName("android.app.QueuedWork");
            int deviceVer = Build.VERSION.SDK_INT;
            // Only API 24 and below are changed; on newer versions only the start message is
            // logged.
            if (deviceVer <= 24) {
                // Replace the pending finisher queue with one that never accepts anything
                queuedWorkClaz.field("sPendingWorkFinishers").set(null, new ConcurrentLinkedQueue<Runnable>() {
                    @Override

                    public boolean add(Runnable runnable) {
                        return false;
                    }
                });
                tv.athena.klog.api.KLog.info("SpBlockUtils", "init success");
            }
        } catch (Exception e) {
            // A reflection failure is logged and the replacement is not made.
            tv.athena.klog.api.KLog.errorWithCause("SpBlockUtils", "init error", e);
        } catch (Hack.HackException e) {
            tv.athena.klog.api.KLog.errorWithCause("SpBlockUtils", "init error", e);
        }
    }
}
