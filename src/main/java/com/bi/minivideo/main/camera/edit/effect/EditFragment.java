/*
 * Gives the edit screen's panels a typed handle to their host, and show and hide calls that can
 * safely repeat. Both calls first check for a fragment manager and the current hidden state, so a
 * repeated call, or a call while detached, does nothing.
 */
package com.bi.minivideo.main.camera.edit.effect;

import androidx.fragment.app.FragmentManager;

import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.minivideo.main.camera.edit.EditActivity;

/**
 * A panel of the edit screen. EditActivity shows and hides its panels through showFragment and
 * hideFragment; a panel that must never be hidden or shown (the preview) overrides them.
 */
public class EditFragment extends BaseFragment {

    /** The host edit screen, or null while the fragment is detached. */
    public EditActivity getEditActivity() {
        // The cast assumes the host is an EditActivity; any other host throws ClassCastException.
        return (EditActivity) getActivity();
    }

    /**
     * Shows this panel; subclasses that react to being shown override this and call super (the
     * overrides named hideLoadingDialog in some panels are meant as this method).
     */
    public void showFragment() {
        FragmentManager manager = getFragmentManager();
        if (manager != null && isHidden()) {
            // commitAllowingStateLoss lets the show go through even after the activity's state has
            // been saved; a change made then is not part of that saved state.
            manager.beginTransaction().show(this).commitAllowingStateLoss();
        }
    }

    /** Hides this panel; subclasses that react to being hidden override this and call super. */
    public void hideFragment() {
        FragmentManager manager = getFragmentManager();
        if (manager != null && !isHidden()) {
            manager.beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }
}
