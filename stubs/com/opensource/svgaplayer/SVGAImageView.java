/*
 * Stand-in for the SVGAPlayer-Android library (com.opensource.svgaplayer), which can't be had here:
 * an ImageView that shows an SVGADrawable; starting and stopping only track whether it is playing
 * (no frames are decoded to step through).
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        animating = getDrawable() instanceof SVGADrawable;
        invalidate();
    }

    public void pauseAnimation() {
        animating = false;
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    /** Stops; with clear the drawable is dropped as well. */
    public void stopAnimation(boolean clear) {
        animating = false;
        if (clear) {
            setImageDrawable(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animating = false;
    }
}
