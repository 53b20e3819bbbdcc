/*
 * Clips the canvas to a circle before the inherited onDraw paints the image, so the corners
 * outside the circle stay unpainted.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * A recyclable ImageView (see {@link RecycleImageView}) that shows its image clipped to the
 * largest circle that fits in the view; used for avatars.
 */
public class CircleImageView extends RecycleImageView {

    /**
     * Reused across draws and reset each time, so onDraw allocates no Path.
     */
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        clipPath.reset();
        // Centered circle of radius min(w, h) / 2, e.g. a 200×100 view gets radius 50 at (100,
        // 50).
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // save and restore keep the clip from affecting any drawing after this view's content.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
