/*
 * A horizontal cover picker: a row of video frame thumbnails with a draggable thumb view on top,
 * mapping a touch x position to a progress value between 0 and max and back. Touches go through
 * the touch listener into seekTo, which stores the progress, places the thumb and notifies the
 * listener; setProgress and onLayout reuse seekTo with fromUser false. The thumb width is one
 * frame slot, the bar width divided by the frame count, and it is recomputed in setFrames and on
 * each layout. max is the divisor of every position, so it needs setting before any seek.
 */
package com.bi.minivideo.main.camera.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.util.DisplayUtils;
import com.bi.baseui.videoseekbar.VideoFrameView;
import com.bi.minivideo.main.R;

import java.util.List;

public class CoverSelectBar extends FrameLayout {

    /**
     * Receives the new position and whether it came from a drag rather than from setProgress or
     * layout.
     */
    public interface OnSeekBarChangeListener {

        void onProgressChanged(long position, boolean fromUser);
    }

    public interface CoverSelectMarker {

    }

    private View thumb;

    /**
     * Computed once in initViews, where the view has no size yet, so it comes from the screen
     * width minus 32dp minus padding and is not refreshed on later layouts.
     */
    private int trackWidth;

    private long progress = 0;

    private long max = 0;

    private VideoFrameView frameView;

    private OnSeekBarChangeListener seekListener;

    public CoverSelectBar(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CoverSelectBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Falls back to the screen width less 32dp while the view has not been laid out and getWidth
     * still returns 0.
     */
    private int getViewWidth() {
        int realWidth = this.getWidth();
        if (realWidth == 0) {
            realWidth = DisplayUtils.getInstance().getScreenWidth() - dpToPx(32);
        }
        return realWidth;
    }

    private void setThumbWidth(int width) {
        // Returning early when the width already matches keeps the call from onLayout from setting
        // new layout params, and so requesting another layout, on every pass.
        if (thumb.getWidth() == width) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        thumb.setLayoutParams(lp);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Re-applies the slot width and the thumb position once a real width is known; for
        // example, a width of 600 with 10 frames gives a 60px thumb.
        if (frameView.getChildCount() > 0) {
            setThumbWidth(getWidth() / frameView.getChildCount());
            seekTo(progress, false);
        }
    }

    public void setFrames(List<String> frames) {
        frameView.setFrameFiles(frames);
        // An empty list skips the width update, which would otherwise divide by zero.
        if (frames.size() > 0) {
            setThumbWidth(getWidth() / frames.size());
        }
    }

    public long getProgress() {
        return progress;
    }

    public void setMax(long max) {
        this.max = max;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.seekListener = listener;
    }

    public void setProgress(long progress) {
        // An unchanged value returns without moving the thumb or calling the listener.
        if (this.progress == progress) {
            return;
        }
        seekTo(progress, false);
    }

    private void initViews() {
        trackWidth = getViewWidth() - this.getPaddingLeft() - this.getPaddingRight();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cover_seek_bar, this);

        frameView = findViewById(R.id.canvas);
        thumb = findViewById(R.id.thumb);

        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only down and move reposition the thumb; other actions are still consumed
                // because the listener returns true.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    float x = event.getX();
                    // Clamps x to the padded area, then shifts it so 0 is the start of the track.
                    if (x < CoverSelectBar.this.getPaddingLeft()) {
                        x = CoverSelectBar.this.getPaddingLeft();
                    }
                    if (x > getViewWidth() - CoverSelectBar.this.getPaddingRight()) {
                        x = getViewWidth() - CoverSelectBar.this.getPaddingRight();
                    }
                    x = x - CoverSelectBar.this.getPaddingLeft();

                    // Example: trackWidth 600 and thumb width 60 give a divisor of 570; x 285
                    // gives ratio 0.5, and with max 10000 the progress is 5000, then clamped to
                    // the range 0 to max.
                    float ratio = x / (trackWidth - thumb.getWidth() / 2);
                    long tp = (long) (ratio * max);
                    tp = Math.max(0, tp);
                    tp = Math.min(max, tp);

                    seekTo(tp, true);
                }
                return true;
            }
        });
    }

    private void seekTo(long progress, boolean fromUser) {
        this.progress = progress;
        // Inverse of the touch mapping: progress 5000 of 10000 gives 570 * 0.5 - 30 = 255, a left
        // edge that puts the thumb centre at 285, where the finger was. The result is clamped so
        // the thumb stays fully inside the track.
        float ratio = (float) progress / (float) max;
        int x = Math.round((trackWidth - thumb.getWidth() / 2) * ratio - thumb.getWidth() / 2f);
        if (x < 0) {
            x = 0;
        }
        if (x > trackWidth - thumb.getWidth()) {
            x = trackWidth - thumb.getWidth();
        }
        // setX takes coordinates in the parent, so the left padding removed for the track maths is
        // added back.
        thumb.setX(x + this.getPaddingLeft());
        // Fires on every seek, including the ones repeated from onLayout.
        if (seekListener != null) {
            seekListener.onProgressChanged(progress, fromUser);
        }
    }

    private int dpToPx(float dp) {
        return DisplayUtils.getInstance().dpToPx(dp);
    }
}
