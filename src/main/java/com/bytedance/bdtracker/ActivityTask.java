/*
 * Wraps one FragmentActivity and reports it as ready when the inherited isActivityValid check
 * accepts that activity.
 */
package com.bytedance.bdtracker;

import androidx.fragment.app.FragmentActivity;

public final class ActivityTask extends BaseActivityTask {
    private FragmentActivity activity;

    public ActivityTask(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isActivityReady() {
        return isActivityValid(activity);
    }
}
