/*
 * Singleton whose onNewIntent reads the "source_from" extra and, when it is present, passes it to
 * SourceTracker.reporter; intents without the extra report nothing.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Intent;

/**
 * Told when a screen that is already open gets a new intent (RecordActivity.onNewIntent calls
 * NewIntentSourceReporter.INSTANCE.onNewIntent(activity, intent) after refreshing its components): where this opening came from (its
 * "source_from" extra) is reported, as RecordActivity.initFromIntent reports the first opening's.
 */
public final class NewIntentSourceReporter {

    public static final NewIntentSourceReporter INSTANCE = new NewIntentSourceReporter();

    private NewIntentSourceReporter() {
    }

    public void onNewIntent(Activity activity, Intent intent) {
        // The intent must not be null; an empty extra is still reported, since only null is
        // filtered out.
        String source = intent.getStringExtra("source_from");
        if (source != null) {
            SourceTracker.reporter.report(source);
        }
    }
}
