/*
 * Draws one rounded rectangle behind the children, and gives its paint a blurred shadow layer so
 * that what shows is the shadow. The setters only store values. invalidateShadow copies them into
 * shadowPaint and requests a redraw, and onSizeChanged repeats that step unless it is turned off.
 * onDraw then sizes the rectangle from the current width and height on every pass, so a setter
 * change shows only after invalidateShadow or a size change.
 */
package com.bi.baseui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that draws a soft shadow (colour, blur radius, corner radius, vertical offset dy)
 * behind its children. invalidateShadow() redraws it after the settings changed; with
 * invalidateShadowOnSizeChanged the shadow follows size changes.
 */
public class ShadowLayout extends FrameLayout {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shadowRect = new RectF();
    private float dy;
    private float cornerRadius;
    private float shadowRadius;
    private int shadowColor;
    private boolean invalidateShadowOnSizeChanged = true;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw because it is a view group; clearing this flag lets onDraw
        // paint the shadow.
        setWillNotDraw(false);
        // Hardware acceleration before API 28 ignores shadow layers on shapes other than text, so
        // the view draws in software to keep the blur.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setDy(float dy) {
        this.dy = dy;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setInvalidateShadowOnSizeChanged(boolean invalidate) {
        this.invalidateShadowOnSizeChanged = invalidate;
    }

    public void invalidateShadow() {
        shadowPaint.setColor(shadowColor);
        // A radius of 0 or less clears the layer, so only the plain rectangle in shadowColor is
        // drawn.
        if (shadowRadius > 0) {
            shadowPaint.setShadowLayer(shadowRadius, 0, dy, shadowColor);
        } else {
            shadowPaint.clearShadowLayer();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (invalidateShadowOnSizeChanged) {
            invalidateShadow();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // shadowColor starts at 0, fully transparent, so nothing is drawn until a colour is set.
        if (shadowColor == 0) {
            return;
        }
        // The rectangle is inset by the blur radius so the blur stays inside the view, and its
        // bottom also loses dy so the shadow, moved down by dy, ends at the bottom edge. Example:
        // a 200x100 view with radius 8 and dy 4 gives (8, 8, 192, 88); the shadow then reaches 88
        // + 4 + 8 = 100.
        shadowRect.set(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius - dy);
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
    }
}
