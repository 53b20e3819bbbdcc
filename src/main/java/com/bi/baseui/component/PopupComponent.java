package com.bi.baseui.component;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

/**
 * A panel of the record page shown as a dialog fragment over it.
 */
public class PopupComponent extends DialogFragment {

    /** True while the panel's dialog is on screen. */
    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Closes the panel if it is open; safe after the state was saved. */
    public void dismissPopup() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
