/*
 * Keeps at most one Dialog per activity, and the dialog field is cleared by every dismiss(), even
 * when the dialog could not be closed.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.app.Dialog;

import com.bi.minivideo.widget.DialogConfigurer;

/**
 * Shows one dialog at a time over an activity: show(configurer) shows a dialog that configurer sets
 * up (replacing one already shown), dismiss() closes it. Nothing is shown over a finishing activity.
 */
public class ActivityDialogManager {

    private final Activity activity;
    private Dialog dialog;

    public ActivityDialogManager(Activity activity) {
        this.activity = activity;
    }

    public void show(DialogConfigurer configurer) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The previous dialog goes first, so a second show() never leaves two dialogs up.
        dismiss();
        dialog = new Dialog(activity);
        // The configurer sets content and options before show(), so they apply when the dialog
        // appears.
        configurer.configure(dialog);
        dialog.show();
    }

    public void dismiss() {
        // Skipped once the activity is destroyed; the reference is still dropped below.
        if (dialog != null && dialog.isShowing()
                && activity != null && !activity.isDestroyed()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
