/*
 * An OrientationEventListener, enabled as soon as the helper is built, maps device angles to
 * requested activity orientations through setScreen. setScreen remembers the last request in
 * screenType and calls the activity only on a change. setRotateEnabled gates the sensor path,
 * lockLandscape and backToPortrait request an orientation directly, and stopListening must be
 * called to turn the sensor off.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;
import android.view.View;

/**
 * Turns the activity with the device while a video is full screen: landscape when the device
 * is held sideways, back to portrait when held upright (if enabled).
 */
public class FullscreenOrientationHelper {

    private final Activity activity;
    private final View player;
    private final int[] viewSize;
    private final OrientationEventListener listener;
    private boolean enabled = true;
    /**
     * Starts as portrait, so the first portrait reading makes no request.
     */
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public FullscreenOrientationHelper(Activity activity, View player, int[] viewSize) {
        this.activity = activity;
        this.player = player;
        this.viewSize = viewSize;
        this.listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (!enabled || rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Angles between the three bands, such as 40, 180 or 320, change nothing, which
                // keeps a device held near a boundary from flipping back and forth; 270 gives
                // landscape and 90 reverse landscape.
                if ((rotation >= 0 && rotation <= 30) || rotation >= 330) {
                    setScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (rotation >= 230 && rotation <= 310) {
                    setScreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (rotation >= 50 && rotation <= 130) {
                    setScreen(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            }
        };
        listener.enable();
    }

    private void setScreen(int type) {
        if (screenType != type) {
            screenType = type;
            activity.setRequestedOrientation(type);
        }
    }

    /** Turns back to portrait; returns how long (ms) to wait for the turn before leaving full screen. */
    public int backToPortrait() {
        if (screenType != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // The delay is needed only when a turn was actually requested.
            return 500;
        }
        return 0;
    }

    /** Follows the device's rotation or not. */
    public void setRotateEnabled(boolean enable) {
        enabled = enable;
    }

    /** Stops listening to the device's rotation. */
    public void stopListening() {
        listener.disable();
    }

    /** Locks to landscape (full screen entered by a click). */
    public void lockLandscape() {
        setScreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
