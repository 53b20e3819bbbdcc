/*
 * Moves a view along a measured path: each animated value is treated as a distance along path, and
 * the point found there becomes the view's x and y.
 */
package com.bi.minivideo.utils.animation;

import android.graphics.PathMeasure;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

class PathUpdater implements ViewAnimatorCallbacks.PropertyUpdater {

    /**
     * Must be set before the first frame, since every update reads it.
     */
    PathMeasure path;

    @Override
    public void update(@NonNull View pathView, float value) {
        float[] pos = new float[2];
        path.getPosTan(value, pos, null);
        float x = pos[0];
        float y = pos[1];
        ViewCompat.setX(pathView, x);
        ViewCompat.setY(pathView, y);
        Log.d(null , "path: value=" + value + ", x=" + x + ", " + "y=" + y);
    }
}
