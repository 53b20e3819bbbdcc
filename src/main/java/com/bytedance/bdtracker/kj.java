package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Intent;

/**
 * Told when a screen that is already open gets a new intent (RecordActivity.onNewIntent calls
 * kj.a.b(activity, intent) after refreshing its components): where this opening came from (its
 * "source_from" extra) is reported, as RecordActivity.initFromIntent reports the first opening's.
 */
public final class kj {

    public static final kj a = new kj();

    private kj() {
    }

    public void b(Activity activity, Intent intent) {
        String source = intent.getStringExtra("source_from");
        if (source != null) {
            SourceTracker.reporter.report(source);
        }
    }
}
