/*
 * Stand-in for the bubbleview library (com.cpiz.android.bubbleview), which can't be had here:
 * a RelativeLayout drawn as a rounded box with an arrow on the side given by its arrow direction.
 */
package com.cpiz.android.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BubbleRelativeLayout extends RelativeLayout implements BubbleStyle {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF box = new RectF();
    private ArrowDirection direction = ArrowDirection.Up;
    private float cornerRadius;
    private float arrowWidth;
    private float arrowHeight;

    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        // The attributes reach only RelativeLayout; the library also reads its bubble attributes
        // (arrow, corners, fill) from them, which this stub ignores.
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(Color.argb(0xCC, 0, 0, 0));
    }

    @Override
    public void setArrowDirection(ArrowDirection direction) {
        this.direction = direction;
        invalidate();
    }

    @Override
    public ArrowDirection getArrowDirection() {
        return direction;
    }

    @Override
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    public void setArrowWidth(float width) {
        arrowWidth = width;
        invalidate();
    }

    @Override
    public void setArrowHeight(float height) {
        arrowHeight = height;
        invalidate();
    }

    public void setFillColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        box.set(0, 0, w, h);
        path.reset();
        float cx = w / 2f;
        float cy = h / 2f;
        // Auto and None draw no arrow, and no padding is added on the arrow's side; the library
        // resolves Auto against its target view and pads the arrow side.
        switch (direction) {
            case Up:
                box.top = arrowHeight;
                path.moveTo(cx - arrowWidth / 2, arrowHeight);
                path.lineTo(cx, 0);
                path.lineTo(cx + arrowWidth / 2, arrowHeight);
                break;
            case Down:
                box.bottom = h - arrowHeight;
                path.moveTo(cx - arrowWidth / 2, h - arrowHeight);
                path.lineTo(cx, h);
                path.lineTo(cx + arrowWidth / 2, h - arrowHeight);
                break;
            case Left:
                box.left = arrowHeight;
                path.moveTo(arrowHeight, cy - arrowWidth / 2);
                path.lineTo(0, cy);
                path.lineTo(arrowHeight, cy + arrowWidth / 2);
                break;
            case Right:
                box.right = w - arrowHeight;
                path.moveTo(w - arrowHeight, cy - arrowWidth / 2);
                path.lineTo(w, cy);
                path.lineTo(w - arrowHeight, cy + arrowWidth / 2);
                break;
            default:
                break;
        }
        path.close();
        path.addRoundRect(box, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
