/*
 * ImageView that draws its image `state` times, rotating the canvas -30 degrees about the view
 * center after each copy, so a state of 3 gives three copies fanned 30 degrees apart. An optional
 * tail bitmap is then drawn in the last rotated frame.
 */
package com.yy.mobile.ui.widget.comble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    private Drawable tail;
    /**
     * Number of rotated copies to draw; zero or a negative value draws no image, only the tail.
     */
    public int state;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        Drawable drawable = getDrawable();

        // draw the image once per state step, rotating 30 degrees about the center each time
        for (int i = 0; i < state; i++) {
            if (drawable == null)
                return;
            else{
                super.onDraw(canvas);
            }

            // The center uses integer division, so a view 101 px wide rotates about x = 50.
            canvas.rotate(-30f, (getRight() - getLeft()) / 2, (getBottom() - getTop()) / 2);

        }


            // Drawn after the loop, so the tail sits at the top-left origin turned by -30 degrees
            // times state.
            if(tail != null)
                tail.draw(canvas);


        canvas.restore();
    }


    public void setTail(int tailId) {
        Bitmap tailBitmap = BitmapFactory.decodeResource(getResources(), tailId);
        tail = new BitmapDrawable(getResources(), tailBitmap);
        // Bounds are set at the bitmap's intrinsic size anchored at 0,0, since a drawable with no
        // bounds draws nothing.
        tail.setBounds(0, 0, tail.getIntrinsicWidth(), tail.getIntrinsicHeight());
    }
}
