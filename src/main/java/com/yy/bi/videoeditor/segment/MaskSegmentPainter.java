/*
 * Paints a foreground/background mask over an image. Touch events build stroke paths, and each
 * finished stroke is kept as a MaskBean in pathList. draw renders an optional base bitmap plus all
 * strokes, clipped to the host's original image size. hide and show give undo and redo by moving
 * the newest stroke between pathList and redoList, and any new stroke clears redoList. Paint
 * strokes replace pixels with the current colour, while erase strokes cut alpha out with DST_OUT.
 * The same stroke list can be exported at original size as a black alpha mask or in the paint
 * colour, and saved to or restored from a Bundle.
 */
package com.yy.bi.videoeditor.segment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Bundle;
import android.view.MotionEvent;

import com.yy.bi.videoeditor.util.BitmapHelper;

import java.util.ArrayList;

/**
 * 绘制前后景的mask
 */
public class MaskSegmentPainter extends BaseSegmentOperate {

    /**
     * Touch position used when no finger is down; startStroke replaces it with the real point.
     */
    private static final PointF hiddenPoint = new PointF(-999, -999);
    /**
     * Static, so a colour set through onIndexChanged on one painter is shared by every instance;
     * the default's alpha 0x88 is twice the 0x44 of overlayColor's default.
     */
    public static  int paintColor = 0x88aa0000;
    private static int overlayColor = 0x44aa0000;
    private final Xfermode srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    /**
     * DST_OUT keeps the destination scaled by one minus the stroke's alpha, so only the alpha of
     * the colour set for erase strokes has any effect.
     */
    private final Xfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private float density;
    private PointF touchPoint;
    private Bitmap baseBitmap;
    private boolean drawing = false;
    private boolean eraseMode = false;
    private boolean foreground = true;
    private float paintWidth;
    private float eraserRadius;
    private final RectF clipRect = new RectF();
    private boolean dirty = false;
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    /**
     * Reused for the stroke being drawn now; finishStroke copies it into pathList before resetting
     * it.
     */
    private MaskBean currentMask = new MaskBean();
    /**
     * Committed strokes in drawing order; the last one is what hide removes.
     */
    private ArrayList<MaskBean> pathList = new ArrayList<>();
    /**
     * Strokes taken off by hide, newest last; cleared whenever a new stroke is finished.
     */
    private ArrayList<MaskBean> redoList = new ArrayList<>();
    private Paint paint;
    private Paint bitmapPaint;

    public MaskSegmentPainter(GestureImageHost host) {
        super(host);
        density = host.getHostContext().getResources().getDisplayMetrics().density;
        // Widths are in screen pixels: 30 × density gives 60 px on a density-2 screen, while
        // eraserRadius becomes the outline width of the touch circle.
        paintWidth = 30f * density;
        eraserRadius = 0.7f * density;
        touchPoint = new PointF();
        touchPoint.set(hiddenPoint);
        paint = new Paint();
        paint.setColor(paintColor);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(paintWidth);
        paint.setPathEffect(new CornerPathEffect(5));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing is skipped only when there is nothing at all: no strokes, no stroke in progress
        // and no usable base bitmap.
        if (pathList.size() <= 0 && !drawing) {
            if (baseBitmap == null || baseBitmap.isRecycled()) {
                return;
            }
        }
        // Foreground mode paints strokes in the full paint colour and background mode in
        // overlayColor; erase strokes use black with DST_OUT, and needClear is false so nothing is
        // wiped first.
        drawMask(canvas, false, foreground ? paintColor : overlayColor, Color.BLACK);
    }

    private void invalidateView() {
        host.invalidate();
    }

    @Override
    public void onIndexChanged(int index) {
        // The argument is used directly as an ARGB colour, and overlayColor keeps its RGB with
        // half the alpha: 0x88aa0000 gives 0x88 / 2 = 0x44, so 0x44aa0000.
        this.paintColor = index;
        this.overlayColor = Color.argb(Color.alpha(paintColor) / 2,
                Color.red(paintColor), Color.green(paintColor), Color.blue(paintColor));
    }

    @Override
    public void onSelectedChanged(boolean selected) {
        // Selected means erase mode; it applies from the next touch-down, not to strokes already
        // made.
        this.eraseMode = selected;
    }

    @Override
    public void onPositionChanged(int position) {
        // Position 50 on a density-2 screen gives 50 × 0.6 × 2 = 60 px; strokes already made keep
        // their own stored width.
        paintWidth = position * 0.6f * density;
    }

    @Override
    public boolean isEditable() {
        // True when there is at least one stroke that hide could undo.
        return pathList.size() > 0;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    @Override
    public void show() {
        // Redo: moves the most recently undone stroke back onto pathList; nothing happens when
        // redoList is empty.
        if (redoList.size() > 0) {
            pathList.add(redoList.remove(redoList.size() - 1));
            invalidateView();
        }
    }

    @Override
    public void hide() {
        // Undo: moves the newest stroke to redoList so show can bring it back.
        if (pathList.size() > 0) {
            redoList.add(pathList.remove(pathList.size() - 1));
            invalidateView();
        }
    }

    @Override
    public boolean isSelected() {
        // Reports whether show has a stroke to redo.
        return redoList.size() > 0;
    }

    @Override
    public void setSelected(boolean foreground) {
        // Chooses foreground or background colouring for on-screen drawing; exports do not read
        // it.
        this.foreground = foreground;
    }

    @Override
    public void onTouchEvent(MotionEvent event, float x, float y) {
        // Only these four action values are handled; any other value returned by getAction is
        // ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                continueStroke(x, y);
                break;
            case MotionEvent.ACTION_UP:
                finishStroke(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelStroke(x, y);
                break;
        }
    }

    private void startStroke(float x, float y) {
        // The erase flag is taken from the mode at touch-down, so switching mode mid-stroke does
        // not change this stroke.
        currentMask.isErase = eraseMode;
        currentMask.reset();
        currentMask.moveTo(x, y);
        // The zero-length segment gives a tap without movement something to draw, which the round
        // cap shows as a dot.
        currentMask.lineTo(x, y);
        // Dividing by the scale read from the host's current matrix keeps the stroke paintWidth
        // pixels wide on screen at any zoom: 60 px at scale 2 is stored as 30.
        currentMask.paintWidth = 1.0f / getScale(host.getCurrentMatrix()) * paintWidth;
        touchPoint.set(x, y);
        drawing = true;
        invalidateView();
    }

    private void continueStroke(float x, float y) {
        // Moves that arrive without an active stroke are ignored.
        if (drawing) {
            currentMask.lineTo(x, y);
            touchPoint.set(x, y);
            dirty = true;
            invalidateView();
        }
    }

    private void finishStroke(float x, float y) {
        if (drawing) {
            // A copy is stored because currentMask is reset and reused for the next stroke.
            MaskBean mask = new MaskBean(currentMask);
            pathList.add(mask);
            // A new stroke makes the undone strokes unreachable, so the redo history is dropped.
            redoList.clear();
            setDirty(true);
        }
        // Runs even when no stroke was active, so every up hides the cursor and refreshes the
        // view.
        drawing = false;
        currentMask.reset();
        touchPoint.set(hiddenPoint);
        invalidateView();
    }

    private void cancelStroke(float x, float y) {
        // Discards the stroke in progress without adding it to pathList or touching redoList.
        drawing = false;
        currentMask.reset();
        touchPoint.set(hiddenPoint);
        invalidateView();
    }

    public Bitmap exportMask() {
        // The bitmap has the host's original width and height, the same rectangle the strokes are
        // clipped to on screen.
        Bitmap bitmap = Bitmap.createBitmap(host.getOriginalWidth(), host.getOriginalHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        // Passing black for both colours makes exportWithBase turn the base bitmap into an alpha
        // mask and paint strokes in black.
        exportWithBase(canvas, Color.BLACK, Color.BLACK);
        return bitmap;
    }

    public Bitmap exportMaskWithColor() {
        Bitmap bitmap = Bitmap.createBitmap(host.getOriginalWidth(), host.getOriginalHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        // Strokes use the current paint colour, and the base bitmap is drawn as-is because the
        // colour pair is not black and black.
        exportWithBase(canvas, paintColor, Color.BLACK);
        return bitmap;
    }

    @Override
    public void saveState(Bundle bundle) {
        // Only finished strokes and the undo stack are saved; a stroke in progress is not.
        bundle.putSerializable("PATH_LIST", pathList);
        bundle.putSerializable("REDO_LIST", redoList);
        // Stores the width in pixels, and restoreState assigns it back as a pixel width.
        bundle.putSerializable("CURRENT_PAINT_WIDTH", paintWidth);
        // The raw colour int is saved; restoreState passes it back through onIndexChanged so
        // overlayColor is rebuilt as well.
        bundle.putSerializable("CURRENT_PAINT_COLOR", paintColor);
        bundle.putSerializable("IS_ERASE_MODE", eraseMode);
        bundle.putSerializable("IS_FOREGROUND", foreground);
    }

    @Override
    public void restoreState(Bundle bundle) {
        // Each list replaces the current one only when its key is present, and restorePathState is
        // called on every bean before it can be drawn.
        ArrayList<MaskBean> tempPathList = (ArrayList<MaskBean>) bundle.getSerializable("PATH_LIST");
        if (tempPathList != null) {
            pathList = tempPathList;
            for (MaskBean maskBean : pathList) {
                maskBean.restorePathState();
            }
            invalidateView();
        }
        tempPathList = (ArrayList<MaskBean>) bundle.getSerializable("REDO_LIST");
        if (tempPathList != null) {
            redoList = tempPathList;
            for (MaskBean maskBean : redoList) {
                maskBean.restorePathState();
            }
            invalidateView();
        }

        // Missing keys fall back to the current values, so a partial bundle leaves those settings
        // unchanged.
        boolean tempForeground = bundle.getBoolean("IS_FOREGROUND", foreground);

        if (foreground != tempForeground) {
            setSelected(tempForeground);
        }
        boolean tempEraseMode = bundle.getBoolean("IS_ERASE_MODE", eraseMode);
        if (eraseMode != tempEraseMode) {
            onSelectedChanged(tempEraseMode);
        }
        float tempPaintWidth = bundle.getFloat("CURRENT_PAINT_WIDTH", paintWidth);
        if (paintWidth != tempPaintWidth) {
            paintWidth = tempPaintWidth;
        }
        int tempColorIndex = bundle.getInt("CURRENT_PAINT_COLOR", paintColor);
        if (paintColor != tempColorIndex) {
            onIndexChanged(tempColorIndex);
        }
    }

    public void setBaseBitmap(Bitmap baseBitmap) {
        // A usable base bitmap makes draw render even when no strokes exist; a recycled one is
        // skipped.
        this.baseBitmap = baseBitmap;
        invalidateView();
    }

    private void drawMask(Canvas canvas, boolean needClear, int eraseColor, int earseTransColor) {
        if (canvas == null) {
            return;
        }

        try {
            // Only callers passing true get a full transparent wipe first; the on-screen draw
            // passes false.
            if (needClear) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            // The saved count lets the clip be undone with restoreToCount exactly once on either
            // branch below.
            int saveCount = canvas.getSaveCount();
            canvas.save();
            clipRect.set(0, 0, host.getOriginalWidth(), host.getOriginalHeight());
            canvas.clipRect(clipRect);
            if (baseBitmap != null && !baseBitmap.isRecycled()) {
                srcRect.set(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight());
                dstRect.set(0, 0, host.getOriginalWidth(), host.getOriginalHeight());
                // The base bitmap is scaled to fill the whole original-size rectangle, whatever
                // its own size.
                canvas.drawBitmap(baseBitmap, srcRect, dstRect, bitmapPaint);
            }
            for (MaskBean mask : pathList) {
                // paint is shared, so colour and transfer mode are set again for every stroke
                // rather than carried over from the previous one.
                if (mask.isErase) {
                    paint.setColor(earseTransColor);
                    paint.setXfermode(clearXfermode);
                } else {
                    paint.setColor(eraseColor);
                    paint.setXfermode(srcXfermode);
                }
                paint.setStrokeWidth(mask.paintWidth);
                canvas.drawPath(mask.getPath(), paint);
            }
            if (drawing) {
                if (currentMask.isErase) {
                    paint.setColor(earseTransColor);
                    paint.setXfermode(clearXfermode);
                } else {
                    paint.setColor(eraseColor);
                    paint.setXfermode(srcXfermode);
                }
                paint.setStrokeWidth(currentMask.paintWidth);
                canvas.drawPath(currentMask.getPath(), paint);
                // The clip is lifted before the touch circle is drawn, so the cursor outline can
                // show past the image edge.
                canvas.restoreToCount(saveCount);
                paint.setColor(Color.WHITE);
                paint.setXfermode(srcXfermode);
                // The outline width is divided by the view scale, so it looks eraserRadius pixels
                // wide on screen at any zoom.
                paint.setStrokeWidth(eraserRadius / super.getScale(host.getCurrentMatrix()));
                // The radius is half the stroke width, so the circle outlines the brush at the
                // finger position.
                canvas.drawCircle(touchPoint.x, touchPoint.y, currentMask.paintWidth / 2, paint);
            }

            // While drawing, restoreToCount already ran above, so it runs here only in the other
            // case.
            if (!drawing) {
                canvas.restoreToCount(saveCount);
            }
        } catch (Exception e) {
            // An exception is printed and the rest of this frame's drawing is skipped.
            e.printStackTrace();
        }
    }

    private void exportWithBase(Canvas canvas, int eraseColor, int earseTransColor) {
        if (canvas == null) {
            return;
        }

        try {
            int saveCount = canvas.getSaveCount();
            canvas.save();
            clipRect.set(0, 0, host.getOriginalWidth(), host.getOriginalHeight());
            canvas.clipRect(clipRect);
            if (baseBitmap != null && !baseBitmap.isRecycled()) {
                // Works on a mutable copy so the alpha-mask conversion never alters the base
                // bitmap shown on screen.
                Bitmap bmp = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                // The conversion runs only for the colour pair that exportMask passes.
                if (eraseColor == Color.BLACK && earseTransColor == Color.BLACK) {
                    BitmapHelper.toAlphaMask(bmp);
                }
                srcRect.set(0, 0, bmp.getWidth(), bmp.getHeight());
                dstRect.set(0, 0, host.getOriginalWidth(), host.getOriginalHeight());
                canvas.drawBitmap(bmp, srcRect, dstRect, bitmapPaint);
                // The copy is recycled as soon as it has been drawn, since only this method refers
                // to it.
                bmp.recycle();
            }
            for (MaskBean mask : pathList) {
                if (mask.isErase) {
                    paint.setColor(earseTransColor);
                    paint.setXfermode(clearXfermode);
                } else {
                    paint.setColor(eraseColor);
                    paint.setXfermode(srcXfermode);
                }
                paint.setStrokeWidth(mask.paintWidth);
                canvas.drawPath(mask.getPath(), paint);
            }
            // No stroke in progress or touch circle is included; an exception is dropped and
            // leaves the bitmap as drawn so far.
            canvas.restoreToCount(saveCount);
        } catch (Exception e) {
        }
    }

}
