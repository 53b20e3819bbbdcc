package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Intent;

import com.yy.mobile.util.log.MLog;

/**
 * Told when a screen that is already open gets a new intent (RecordActivity.onNewIntent calls
 * kj.a.b(activity, intent) after refreshing its components). What else the original hook did is
 * not known from the sources; it records the hand-over in the log.
 */
public final class kj {

    public static final kj a = new kj();

    private kj() {
    }

    public void b(Activity activity, Intent intent) {
        MLog.info("kj", "new intent for " + activity.getClass().getSimpleName() + ": " + intent);
    }
}
