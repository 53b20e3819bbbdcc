/*
 * Plays a list of bitmaps as a looping frame animation on a TransformImageView. setImageBitmaps
 * shows the first frame and, when there are two or more, schedules frameRunnable, which advances
 * frameIndex, wraps it to 0 after the last frame and reposts itself after each duration. The scale
 * type is held to MATRIX, and getImageCornersRect reports the bounding rect of the inherited
 * mappedCorners.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import java.util.List;

/**
 * ImageView that shows a list of bitmaps as a frame animation.
 * Rectangle corner coordinates can be calculated
 */
public class StickerGestureView extends TransformImageView {
    private List<Bitmap> bitmaps;
    /**
     * The delay is read each time a frame is posted, so a change applies from the next frame on.
     */
    private long duration = 100; // 10fps default
    private int frameIndex = 0;// Frame index to display
    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            updateMappedPoints();
        }
    };

    public StickerGestureView(Context context) {
        this(context, null);
    }

    public StickerGestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Advances one frame, wrapping to 0, and posts itself again, so the loop keeps running. It
     * needs bitmaps to be set, which setImageBitmaps does before the first post.
     */
    private void updateMappedPoints() {
        frameIndex++;
        if (frameIndex >= bitmaps.size()) {
            frameIndex = 0;
        }
        setImageBitmap(bitmaps.get(frameIndex));
        postDelayed(frameRunnable, duration);
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public long getDuration() {
        return duration;
    }

    public RectF getImageCornersRect() {
        RectF rectF = RectPointUtils.getBoundingRect(mappedCorners);
        // An empty rect is returned as null, so callers can tell that there is no mapped image.
        return rectF.isEmpty() ? null : rectF;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setImageBitmaps(List<Bitmap> bitmaps) {
        // Null or empty lists are ignored, and the previous frames stay.
        if (bitmaps != null && !bitmaps.isEmpty()) {
            this.bitmaps = bitmaps;
            // A single bitmap is shown as a still image with no callback scheduled.
            if (bitmaps.size() > 1) {
                postDelayed(frameRunnable, duration);
            }
            setImageBitmap(bitmaps.get(0));
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any other scale type is refused and only logged.
        if (scaleType == ScaleType.MATRIX) {
            super.setScaleType(scaleType);
        } else {
            Log.w("StickerGestureView", "Invalid ScaleType. Only ScaleType.MATRIX can be used");
        }
    }
}
