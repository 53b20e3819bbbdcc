/*
 * Paints masks over a strip of video frames, each either a solid colour rectangle or a bitmap
 * tiled along the strip. Masks sit in a SparseArray under an int key, so adding under an existing
 * key replaces that mask, and every add, remove or visibility change requests a redraw. onDraw
 * paints each visible mask into an offscreen layer in ascending key order, so a higher key covers
 * a lower one. Blend mode 1 makes a mask overwrite the layer's pixels instead of blending with
 * them. All masks share one vertical band, starting at topPadding and a thirteenth of maskWidth
 * tall.
 */
package com.bi.baseui.videoseekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;

import com.bi.basesdk.util.DisplayUtils;
import com.yy.mobile.util.log.MLog;

/**
 * 在视频帧上绘制颜色或图片遮罩.
 */

public class VideoFrameMask extends View {

    private int sidePadding;
    private int topPadding;
    private int maskWidth;
    private SparseArray<MaskEntry> masks = new SparseArray<>();

    public VideoFrameMask(Context context) {
        super(context);
        init();
    }

    public VideoFrameMask(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        sidePadding = dpToPx(11);
        topPadding = dpToPx(8);
        // Taken from the screen width rather than the measured size, so it is known before layout;
        // it sets the height of every mask band.
        maskWidth = getViewWidth() - sidePadding * 2;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }
    private int getViewWidth() {
        return DisplayUtils.getInstance().getScreenWidth() - dpToPx(30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A separate layer confines the SRC transfer mode to this view's own drawing, so it
        // replaces what earlier masks drew here and not the content beneath the view.
        int s = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        for (int i = 0; i < masks.size(); i++) {
            MaskEntry maskEntry = masks.valueAt(i);
            if (maskEntry != null && maskEntry.visible) {
                drawMask(canvas, maskEntry);
            }

        }

        canvas.restoreToCount(s);
    }

    /**
     * start is only the map key; the horizontal extent comes from startX and endX in pixels.
     */
    public void addColorMask(int start, int startX, int endX, int color, int blendType) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        MaskEntry maskEntry = new MaskEntry(paint);
        maskEntry.startX = startX;
        maskEntry.endX = endX;
        maskEntry.blendMode = blendType;
        this.masks.put(start, maskEntry);
        invalidate();
    }

    public void addBitmapMask(int start, int startX, int endX, Bitmap bitmap, int blendType) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskEntry maskEntry = new MaskEntry(paint);
        maskEntry.startX = startX;
        maskEntry.endX = endX;
        maskEntry.bitmap = bitmap;
        maskEntry.type = 1;
        maskEntry.blendMode = blendType;
        this.masks.put(start, maskEntry);
        invalidate();
    }

    public void setMaskVisible(int key, boolean visible) {
        MaskEntry maskEntry = masks.get(key);
        if (maskEntry != null) {
            maskEntry.visible = visible;
        }
        // Invalidates even when no mask has this key.
        invalidate();
    }

    public void removeMask(int key) {
        masks.remove(key);
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    private void drawMask(Canvas canvas, MaskEntry maskEntry) {
        if (maskEntry.type == 0) {
            if (maskEntry.blendMode == 1) {
                maskEntry.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            }
            // Ordering the two x values lets a colour mask be given its ends in either order.
            int startX = Math.min(maskEntry.startX, maskEntry.endX);
            int endX = Math.max(maskEntry.startX, maskEntry.endX);

            canvas.drawRect(startX, topPadding, endX, topPadding + (maskWidth / 13), maskEntry.paint);
            if (maskEntry.blendMode == 1) {
                maskEntry.paint.setXfermode(null);
            }
        } else {
            if (maskEntry.blendMode == 1) {
                maskEntry.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            }
            int wh = maskEntry.bitmap.getWidth();
            // Uses a square of the bitmap's width from its vertical middle: a 54 by 96 bitmap uses
            // source rows 21 to 75, drawn wh pixels tall.
            int rectTop = (maskEntry.bitmap.getHeight() - wh) / 2;
            int rectBottom = rectTop + wh;
            int left = maskEntry.startX;
            int right = left + wh;
            if (right > maskEntry.endX) {
                right = maskEntry.endX;
            }
            // 按位图宽度平铺，最后一块截到 endX
            while (true) {
                if (maskEntry.bitmap == null || maskEntry.bitmap.isRecycled()) {
                    MLog.error("VideoFrameMask", "drawMask mask.bitmap.isRecycled()");
                    break;
                }
                // The source width equals the tile's on-screen width, so a short last tile is
                // cropped rather than squeezed: startX 0, endX 130 and wh 54 give tiles 0-54,
                // 54-108 and 108-130.
                canvas.drawBitmap(maskEntry.bitmap, new Rect(0, rectTop, right - left, rectBottom),
                        new RectF(left, topPadding, right, topPadding + wh), maskEntry.paint);
                if (right >= maskEntry.endX) {
                    break;
                }
                left = right;
                right = left + wh;
                if (right > maskEntry.endX) {
                    right = maskEntry.endX;
                }
            }
            // Clearing the transfer mode leaves the entry's paint plain for the next draw.
            if (maskEntry.blendMode == 1) {
                maskEntry.paint.setXfermode(null);
            }
        }
    }

    private int dpToPx(float dp) {
        return DisplayUtils.getInstance().dpToPx(dp);
    }

    private static class MaskEntry {
        public Paint paint;
        public int startX;
        public int endX;
        public Bitmap bitmap;
        public int type;
        public int blendMode;
        public boolean visible = true;

        MaskEntry(Paint paint) {
            this.paint = paint;
        }
    }

}
