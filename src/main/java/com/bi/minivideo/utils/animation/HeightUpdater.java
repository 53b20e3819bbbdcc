/*
 * Sets a view's layout height to the animated value, truncated to whole pixels, then requests
 * layout so the new height takes effect.
 */
package com.bi.minivideo.utils.animation;

import android.view.View;

import androidx.annotation.NonNull;

class HeightUpdater implements ViewAnimatorCallbacks.PropertyUpdater<View> {
    @Override
    public void update(@NonNull View view, float value) {
        view.getLayoutParams().height = (int) value;
        view.requestLayout();
    }
}
