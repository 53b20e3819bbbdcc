/*
 * Background task that posts an activation request and stops rescheduling itself once a post
 * succeeds. Each run reads the config's status and header. It builds the activation URL from the
 * header and the app params, then records the post's result in activated. nextInterval turns that
 * flag into the scheduling decision.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.bytedance.embedapplog.AppLog;

import org.json.JSONObject;

final class ActivationSyncTask extends BaseWorker {
    private boolean activated;
    private final ActivationConfig config;

    ActivationSyncTask(Context context, ActivationConfig config) {
        super(context);
        this.config = config;
    }

    @Override
    final long nextInterval() {
        // Once activated, Long.MAX_VALUE pushes the next run out indefinitely. Until then, 0 asks
        // for an immediate rerun.
        if (this.activated) {
            return Long.MAX_VALUE;
        }
        return 0;
    }

    @Override
    final long[] retryIntervals() {
        return RetryIntervals.DEFAULT;
    }

    @Override
    final boolean doWork() {
        // A zero status skips the post, and the previous activated value is returned unchanged.
        if (this.config.getStatus() != 0) {
            JSONObject config = this.config.getHeader();
            if (config != null) {
                this.activated = ApiClient.postActivate(UrlBuilder.build(this.context, this.config.getHeader(), ApiClient.getUriConfig().getActiveUri(), AppLog.getIAppParam()), config);
            } else {
                TrackerLog.e((Throwable) null);
            }
        }
        return this.activated;
    }

    @Override
    final boolean isEnabled() {
        return true;
    }

    @Override
    final String getName() {
        return "ac";
    }
}
