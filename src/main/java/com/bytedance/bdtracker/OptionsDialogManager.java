/*
 * Holds the dialog it built last. Each showOptions call dismisses that dialog if it is still on
 * screen, then builds, configures and shows a new CommonPopupDialog with the stored context.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.bi.baseui.widget.CommonPopupDialog;
import com.bi.baseui.widget.PopupButton;

import java.util.List;

/**
 * Dialog manager of a screen: shows one options dialog (a list of buttons and a cancel button)
 * at a time, replacing the one shown before.
 */
public class OptionsDialogManager {

    private final Context context;
    /**
     * Null until the first showOptions call, then the most recent dialog; it is kept only so the
     * next call can dismiss it.
     */
    private CommonPopupDialog dialog;

    public OptionsDialogManager(Context context) {
        this.context = context;
    }

    /** Shows the buttons under an optional title, with a cancel button labelled cancelText. */
    public void showOptions(String title, List<PopupButton> buttons, String cancelText, boolean cancelable,
                            boolean canceledOnTouchOutside) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cancel behaviour is applied before show(), so it already holds while the dialog is on
        // screen.
        dialog = new CommonPopupDialog(context, title, buttons, cancelText);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
}
