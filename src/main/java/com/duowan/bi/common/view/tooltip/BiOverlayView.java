/*
 * Full-size view that dims the screen with semi-transparent black and leaves a clear rectangle
 * around an anchor view. The overlay bitmap is built lazily in dispatchDraw whenever needsRedraw
 * is set, which happens at creation and after every layout. The anchor's position relative to this
 * view comes from ViewBoundsUtils, and the rectangle grown by circleOffset is cleared with SRC_OUT
 * so the anchor shows through.
 */
package com.duowan.bi.common.view.tooltip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.duowan.bi.R;

@SuppressLint("ViewConstructor")
public class BiOverlayView extends View {
    /**
     * Replaced on each rebuild; the previous bitmap is recycled first.
     */
    private Bitmap overlayBitmap;
    private View anchorView;
    /**
     * Read from a dimension resource, so it is in pixels.
     */
    private float circleOffset = 0.0F;
    /**
     * Starts true so the first draw builds the bitmap.
     */
    private boolean needsRedraw = true;

    BiOverlayView(Context context, View anchorView) {
        super(context);
        this.anchorView = anchorView;
        circleOffset = context.getResources().getDimension(R.dimen.simpletooltip_overlay_circle_offset);
    }

    private void drawOverlay() {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // Returns before needsRedraw is cleared, so an unmeasured view tries again on the next
        // draw and keeps any older bitmap.
        if (width <= 0 || height <= 0) return;

        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            overlayBitmap.recycle();
        }

        overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas overlayCanvas = new Canvas(overlayBitmap);
        RectF overlayRect = new RectF(0, 0, width, height);
        Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setColor(Color.BLACK);
        overlayPaint.setAntiAlias(true);
        // The alpha comes from an integer resource in the 0 to 255 range used by Paint.
        overlayPaint.setAlpha(getResources().getInteger(R.integer.simpletooltip_overlay_alpha));

        overlayCanvas.drawRect(overlayRect, overlayPaint);
        overlayPaint.setColor(Color.TRANSPARENT);
        // SRC_OUT with a fully transparent source gives alpha 0 wherever it draws, so the next
        // rectangle punches a hole in the dim layer.
        overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        // calculate the circle offsets
        RectF anchorViewRect = ViewBoundsUtils.getBounds(anchorView);
        RectF overlayViewRect = ViewBoundsUtils.getBounds(this);

        // Difference of the two bounds, e.g. anchor left 110 and overlay left 100 give xOffset 10
        // inside the overlay.
        float xOffset = anchorViewRect.left - overlayViewRect.left;
        float yOffset = anchorViewRect.top - overlayViewRect.top;

        // Anchor bounds grown by circleOffset on every side, e.g. a 100x40 anchor at (10,20) with
        // offset 8 gives (2,12)-(118,68); this rectangle is cleared as the hole.
        RectF pieRect = new RectF(	xOffset - circleOffset,
                yOffset - circleOffset,
                xOffset + anchorView.getMeasuredWidth() + circleOffset,
                yOffset + anchorView.getMeasuredHeight() + circleOffset);
        overlayCanvas.drawRect(pieRect, overlayPaint);
        // Cleared once the hole is drawn, so the bitmap is reused until the next layout.
        needsRedraw = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // dispatchDraw is used so the overlay is drawn without relying on this view's own
        // background drawing.
        if (needsRedraw) drawOverlay();
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
        }
    }

    public View getAnchorView() {
        return anchorView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass, changed or not, marks the bitmap for a rebuild.
        needsRedraw = true;
    }

    /**
     * Only invalidates; needsRedraw is not set, so the hole stays at the old anchor's position
     * until the next layout.
     */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        invalidate();
    }

    @Override
    public boolean isInEditMode() {
        // Always returns true, whatever the actual runtime environment.
        return true;
    }
}
