package com.bi.minivideo.utils.animation;

import android.view.View;

import androidx.annotation.NonNull;

public class ViewAnimatorCallbacks {
    private ViewAnimatorCallbacks() {
    }

    //called when the animation starts
    public interface StartListener {
        void onStart();
    }

    //called when the animation stops
    public interface StopListener {
        void onStop();
    }

    /**
     * Receives the animated value already in the target unit, such as pixels or path distance.
     */
    public interface PropertyUpdater<V extends View> {
        void update(@NonNull V v, float value);
    }
}
