/*
 * Gives effect panels short access to the host's player and draft. Each getter returns null when
 * the fragment is not attached. The toast helpers simply forward to CustomToast.
 */
package com.bi.minivideo.main.camera.edit.effect;

import android.widget.Toast;

import com.bi.baseui.utils.CustomToast;
import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bytedance.bdtracker.EditDraftController;

/**
 * A panel that applies effects to the edited video: it reaches the host's preview player and the
 * draft being edited.
 */
public class EffectApplierFragment extends EditFragment {

    /** The host's preview player, or null while detached. */
    public EffectPlayer getPlayer() {
        EditActivity activity = getEditActivity();
        // Looked up on each call rather than cached, so a panel always reaches the current host's
        // player.
        return activity != null ? activity.getPlayer() : null;
    }

    /** The draft being edited, or null while detached. */
    public EditDraftController getEffectController() {
        EditActivity activity = getEditActivity();
        return activity != null ? activity.getDraftManager() : null;
    }

    public void showShortToast(String message) {
        CustomToast.showText(message);
    }

    public void showShortToastByResId(int resId) {
        // Toasts by resource id always use the short duration.
        CustomToast.showResource(resId, Toast.LENGTH_SHORT);
    }

    public void showToastWithDuration(String message, int duration) {
        CustomToast.showTextWithDuration(message, duration);
    }

    /** Overridden by MusicEditFragment; nothing calls it (show-time work belongs in showFragment). */
    public void hideLoadingDialog() {
    }
}
