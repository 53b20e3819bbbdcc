/*
 * Configures a dialog as a progress popup: applies both cancel flags, sets the progress layout,
 * shows an optional tip text and attaches an optional dismiss listener. Every value is fixed at
 * construction, so each dialog passed in is set up the same way.
 */
package com.bi.minivideo.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.bi.minivideo.main.R;

public class ProgressDialogConfig implements DialogConfigurer {

    private final String text;
    private final boolean cancelable;
    private final boolean canceledOnTouchOutside;
    private final DialogInterface.OnDismissListener dismissListener;

    public ProgressDialogConfig(String text, boolean cancelable, boolean canceledOnTouchOutside, DialogInterface.OnDismissListener onDismissListener) {
        this.text = text;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.dismissListener = onDismissListener;
    }

    @Override
    public void configure(Dialog dialog) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The layout must be set before the tip view is looked up, or findViewById finds nothing.
        dialog.setContentView(R.layout.lanvibex_progress_dialog_layout);
        TextView tvTip = (TextView) dialog.findViewById(R.id.tv_tip);
        // A null or empty text keeps the layout's default tip.
        if (!TextUtils.isEmpty(text)) {
            tvTip.setText(text);
        }
        // Without a listener, any dismiss listener already on the dialog is left in place.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
    }
}
