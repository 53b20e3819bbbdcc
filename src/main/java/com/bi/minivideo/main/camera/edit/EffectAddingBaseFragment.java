/*
 * A base fragment for effect-adding panels that reports to its Listener whenever it becomes
 * visible, either when unhidden or when resumed while visible. It also builds the sticker
 * directory path from the hosting EditActivity's output directory.
 */
package com.bi.minivideo.main.camera.edit;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.Locale;

public class EffectAddingBaseFragment extends Fragment {

    /**
     * Must be set before the fragment is shown, because notifyShown calls it without a null check.
     */
    public Listener listener;

    private void notifyShown() {
        listener.onFragmentShown(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void handleData(Object data) {
        //do nothing
    }

    /**
     * Returns "" when the fragment is detached or the output directory is empty; otherwise it
     * returns "<outputDirectory>/sticker/". The host activity must be an EditActivity, or the cast
     * throws.
     */
    protected String getStickerPath() {

        EditActivity ba = (EditActivity) getActivity();
        if (ba == null) {
            return "";
        }
        String outputPath = ba.getEditViewModel().getOutputDirectory();
        if (TextUtils.isEmpty(outputPath)) {
            return "";
        }

        return String.format(Locale.US, "%s/sticker/", outputPath);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The non-short-circuit & evaluates isVisible() even when the fragment is hidden;
        // notification happens only when both conditions hold.
        if (! hidden & isVisible()) {
            notifyShown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            notifyShown();
        }
    }

    public interface Listener {
        void onFragmentHidden(EffectAddingBaseFragment fragment);

        void onFragmentShown(EffectAddingBaseFragment fragment);

        void onFragmentData(EffectAddingBaseFragment fragment, Object data);
    }

}
