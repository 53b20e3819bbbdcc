/*
 * Feeds every touch to a pinch detector and, between pinches, to a tap detector. Pinches become a
 * clamped zoom level kept in this view, and taps become listener calls. The zoom level changes
 * only through pinching and resetScale, and resetScale does not call the listener.
 */
package com.yy.bi.videoeditor.record.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.zalsaza.api.videorecord.VideoSurfaceView;

/**
 * The camera preview of the effect recorder. Pinching changes a zoom level from 0 (none) to 1
 * (the camera's largest zoom), which the listener applies; double and single taps are passed on.
 */
public class ScaleVideoSurfaceView extends VideoSurfaceView {

    public interface VideoViewListener {
        void onScale(float scale);

        void onDoubleTap(MotionEvent motionEvent);

        void onSingleTapConfirmed(MotionEvent motionEvent);
    }

    private VideoViewListener listener;
    private float zoomLevel = 0f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ScaleVideoSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public ScaleVideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Adds the change in scale factor to the level, then clamps it to 0..1. At 0.3, a
                // factor of 1.1 gives 0.4, while a factor of 0.5 gives -0.2, which clamps to 0.
                zoomLevel = Math.max(0f, Math.min(1f, zoomLevel + detector.getScaleFactor() - 1f));
                if (listener != null) {
                    listener.onScale(zoomLevel);
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTap(e);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTapConfirmed(e);
                }
                return true;
            }
        });
    }

    public void setVideoViewListener(VideoViewListener listener) {
        this.listener = listener;
    }

    /** Back to no zoom. */
    public void resetScale() {
        zoomLevel = 0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pinch detector always sees events, so it can tell when a pinch starts and ends. Taps
        // are looked for only while no pinch is running, so two-finger contact is not reported as
        // a tap. Returning true takes every touch, even when no listener is set.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
