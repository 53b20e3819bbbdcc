/*
 * Draws the normal ImageView content through a circular clip centred in the view, with the radius
 * set by the shorter side. A 200×100 view shows a circle of radius 50 at (100, 50), and padding is
 * not taken into account.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that shows its image clipped to the largest circle that fits in the view.
 */
public class SodaCircleImageView extends AppCompatImageView {

    private final Path clipPath = new Path();

    public SodaCircleImageView(Context context) {
        super(context);
    }

    public SodaCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SodaCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The path is a reused field, and reset clears the last frame's circle, which would
        // otherwise stay and add up.
        clipPath.reset();
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
