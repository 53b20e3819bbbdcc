/*
 * Keeps the context only weakly, so a held manager does not keep a finished screen reachable; once
 * the context is gone, showing does nothing. Each show first dismisses the current dialog, then
 * builds the layout in code: a centred message above a row of two equal-width buttons, Cancel on
 * the left and OK on the right. The nested interfaces are callback shapes for other dialogs of the
 * package; only DismissCallback is used here.
 */
package com.bytedance.bdtracker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Dialog manager of a screen: shows one dialog at a time for the context it was made for. The
 * click listeners in this package (ConfirmClickListener, CancelClickListener4, ...) hold it and
 * the callback that the caller passed in.
 */
public class ImeDialog {

    /** The dialog shown now, or null. */
    Dialog dialog;
    WeakReference<Context> contextRef;

    public ImeDialog(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Shows a message with an OK and a Cancel button; OK calls callback.onOk(), Cancel calls
     * callback.onCancel(), each after closing the dialog.
     */
    public void showOkCancelDialog(CharSequence message, CharSequence okLabel, CharSequence cancelLabel,
                                   boolean cancelable, boolean canceledOnTouchOutside, DismissCallback callback) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        // Closing the previous dialog first keeps to one dialog at a time, and the field is then
        // pointed at the new one.
        dismiss();
        dialog = new Dialog(context);
        // Back-key and outside-touch cancels close the dialog without calling either callback
        // method, since no cancel listener is set.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        root.addView(text);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText(cancelLabel);
        // The listeners get the manager and callback by field assignment, so both fields must be
        // set before the button can be clicked; here that happens before show().
        CancelClickListener4 cancelListener = new CancelClickListener4();
        cancelListener.dialog = this;
        cancelListener.listener = callback;
        cancel.setOnClickListener(cancelListener);
        Button ok = new Button(context);
        ok.setText(okLabel);
        ConfirmClickListener okListener = new ConfirmClickListener();
        okListener.dialog = this;
        okListener.callback = callback;
        ok.setOnClickListener(okListener);
        // Width 0 with weight 1 on each button makes the two split the row evenly.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        dialog.setContentView(root);
        dialog.show();
    }

    public void dismiss() {
        // Only a dialog still showing is dismissed; the field keeps pointing at it afterwards.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface DismissCallback {
        void onOk();

        void onCancel();
    }

    public interface CancelCallback {
        void onCancel();

        void onConfirm();
    }

    public interface ExitListener {
        void onExit();

        void cancel();

        void onCancel();
    }

    public interface TimeoutCallback {
        void onTimeout();
    }

    public interface DialogListener {
        void onCanceled();

        void onClick();
    }

    public interface ConfirmCallback {
        void onClick();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface InputValidator {
        boolean validate(String text);
    }

    public interface ItemCallback {
        void onItemClick();
    }

    public interface ClickListener {
        void onClick();
    }
}
