/*
 * Sets a view's layout width to the animated value, truncated to whole pixels, then requests
 * layout so the new width takes effect.
 */
package com.bi.minivideo.utils.animation;

import android.view.View;

import androidx.annotation.NonNull;

class WidthUpdater implements ViewAnimatorCallbacks.PropertyUpdater<View> {
    @Override
    public void update(@NonNull View view, float value) {
        view.getLayoutParams().width = (int) value;
        view.requestLayout();
    }
}
