/*
 * Dialog fragment base for panels. It holds the host activity in a field from onAttach to
 * onDetach, so applyWindowStyle can copy the host's system bar flags onto the dialog's window.
 * applyWindowStyle needs both that attachment and a created dialog, so it only has an effect while
 * both exist.
 */
package com.bi.baseui.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/**
 * A panel of the record page shown as a dialog fragment over it.
 */
public class PopupComponent extends DialogFragment {

    /** The host activity while the panel is attached, else null. */
    protected Activity activity;

    /** True while the panel's dialog is on screen. */
    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Closes the panel if it is open; safe after the state was saved. */
    public void dismissPopup() {
        // A panel not added to a fragment manager is left alone, so calling this twice, or before
        // the panel is shown, does nothing.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; any other context leaves the field null, and
        // applyWindowStyle then returns early.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference here keeps a detached panel from holding on to the activity.
        activity = null;
    }

    /**
     * Gives the panel's window the system bar visibility of the host page, so a full-screen page
     * stays full screen while the panel is up. Does nothing before the dialog exists.
     */
    public void applyWindowStyle() {
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (activity == null || window == null) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
    }
}
