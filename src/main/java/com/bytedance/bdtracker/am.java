package com.bytedance.bdtracker;

import android.app.Activity;
import android.app.Dialog;

import com.bi.minivideo.widget.DialogConfigurer;

/**
 * Shows one dialog at a time over an activity: a(configurer) shows a dialog that configurer sets
 * up (replacing one already shown), b() dismisses it. Nothing is shown over a finishing activity.
 */
public class am {

    private final Activity activity;
    private Dialog dialog;

    public am(Activity activity) {
        this.activity = activity;
    }

    public void a(DialogConfigurer configurer) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        b();
        dialog = new Dialog(activity);
        configurer.configure(dialog);
        dialog.show();
    }

    public void b() {
        if (dialog != null && dialog.isShowing()
                && activity != null && !activity.isDestroyed()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
