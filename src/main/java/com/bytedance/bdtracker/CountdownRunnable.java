/*
 * Counts down once per second on a dialog label, reposting itself until time runs out, then
 * dismisses the dialog and reports the timeout.
 */
package com.bytedance.bdtracker;

import android.widget.TextView;

class CountdownRunnable implements Runnable {
    TextView textView;
    CharSequence label;
    int remainingSeconds;
    ImeDialog dialog;
    ImeDialog.TimeoutCallback timeoutListener;

    @Override
    public void run() {
        // The runnable reposted below comes from the TextView's tag, so the tag must hold it
        // before the first post.
        Runnable runnable = (Runnable) textView.getTag();
        // Decrementing first means a start of 3 shows (2), then (1), then dismisses.
        remainingSeconds--;
        if (remainingSeconds > 0) {
            textView.setText(label + "(" + remainingSeconds + ")");
            textView.postDelayed(runnable, 1000);
        } else {
            dialog.dialog.dismiss();
            if (timeoutListener != null) {
                timeoutListener.onTimeout();
            }
        }
    }
}
