/*
 * Records finger strokes over an image as mask paths. Finished strokes and undone strokes sit in
 * two lists that drive undo and redo. handleTouch builds one reusable current path, which is
 * copied into the path list on release; the host supplies the image size, the view matrix and
 * redraws. draw shows the strokes in a translucent color, with a ring cursor during a stroke, and
 * exportBitmap renders the same list as white strokes on black at the image's original size.
 * saveState and restoreState carry both lists and the brush settings through a Bundle.
 */
package com.yy.flowimage.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Bundle;
import android.view.MotionEvent;

import java.util.ArrayList;

public class MaskOperate extends BaseOperate {

    /**
     * Default stroke color; onModeChanged replaces it and derives mEraseColor from it.
     */
    private int mPaintColor = 0x88AA0000;
    /**
     * The same color at half alpha: 0x88 is 136, halved to 68, which is 0x44. draw uses it when
     * not in foreground mode.
     */
    private int mEraseColor = 0x44AA0000;
    /**
     * SRC overwrites what is under a normal stroke, while DST_OUT clears what is under an erase
     * stroke, so erase strokes remove earlier paint.
     */
    private final Xfermode srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    private final Xfermode dstOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; it gates continuePath, finishPath
     * and the live stroke and cursor in drawPaths.
     */
    private boolean drawing = false;
    private boolean eraseMode = false;  //是否为擦除模式
    /**
     * In screen pixels; startPath divides it by the view scale so a stroke keeps this on-screen
     * width at any zoom.
     */
    private float mPaintWidth;          //图层画笔的实际width
    private boolean mIsForeground = true;   //是否为前景模式

    private float mCursorRadius;    //光标圆圈的描边宽度
    private PointF mCursor;

    /**
     * Reused on every draw to clip strokes to the original image rectangle.
     */
    final RectF mClipBounds = new RectF();

    private Paint paint;
    /**
     * Reused for every stroke; finishPath stores a copy before resetting it, so saved paths are
     * never this object.
     */
    private MaskBean currentPath = new MaskBean();

    /** 路径表 */
    private ArrayList<MaskBean> paths = new ArrayList<>();

    /** 重做路径表 */
    private ArrayList<MaskBean> redoPaths = new ArrayList<>();

    MaskOperate(OperateHost host) {
        super(host);

        float density = host.getHostContext().getResources().getDisplayMetrics().density;
        // 30 density units, e.g. 60 pixels at density 2.
        mPaintWidth = 30 * density;   //图层画笔宽度
        mCursorRadius = 0.7f * density;
        mCursor = new PointF();
        // resetPath and finishPath put the cursor back to this same value whenever no stroke is in
        // progress.
        mCursor.set(-999, -999);

        // 画笔初始化
        paint = new Paint();
        paint.setColor(mPaintColor);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(mPaintWidth);
        // Round caps and joins plus the corner effect smooth the polyline built from touch points.
        paint.setPathEffect(new CornerPathEffect(5.0F));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** 绘图 */
    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn while the list is empty and no stroke is live.
        if (paths.size() > 0 || drawing) {
            int color = mIsForeground ? mPaintColor : mEraseColor;
            drawPaths(canvas, false, color, Color.BLACK);
        }
    }

    @Override
    public void reset() {

    }

    /** 设置画笔颜色，非前景颜色为其半透明版本 */
    @Override
    public void onModeChanged(int newMode) {
        // The int argument becomes the stroke color, and the erase color is rebuilt at half its
        // alpha, e.g. 0x88AA0000 gives 0x44AA0000.
        mPaintColor = newMode;
        int alpha = Color.alpha(mPaintColor) / 2;
        int red = Color.red(mPaintColor);
        int green = Color.green(mPaintColor);
        int blue = Color.blue(mPaintColor);
        mEraseColor = Color.argb(alpha, red, green, blue);
    }

    /** 设置画笔宽度 */
    @Override
    public void setMode(int mode) {
        // Affects only strokes started later, since each stored path keeps the width fixed in
        // startPath.
        mPaintWidth = mode;
    }

    /** 是否可撤销 */
    @Override
    public boolean canUndo() {
        return paths.size() > 0;
    }

    /** 撤销 */
    @Override
    public void undo() {
        if (paths.size() > 0) {
            // The newest stroke moves to the redo list, so with strokes A, B, C two undos leave A,
            // and redo brings back B and then C.
            redoPaths.add(paths.remove(paths.size() - 1));
            invalidateView();
        }
    }

    /** 是否可重做 */
    @Override
    public boolean canRedo() {
        return redoPaths.size() > 0;
    }

    /** 重做 */
    @Override
    public void redo() {
        if (redoPaths.size() > 0) {
            paths.add(redoPaths.remove(redoPaths.size() - 1));
            invalidateView();
        }
    }

    /**
     * 设置是否为擦除模式
     *
     * @param isEraseMode 是否为擦除模式
     */
    @Override
    public void setVisible(boolean isEraseMode) {
        // Takes effect on the next stroke, when startPath copies it into the path's isErase.
        eraseMode = isEraseMode;
    }

    /**
     * 设置是否为前景绘图
     *
     * @param isForeground 是否为前景绘图
     */
    @Override
    public void setEditable(boolean isForeground) {
        // Only chooses the on-screen color in draw; exportBitmap always uses white.
        mIsForeground = isForeground;
    }

    /** 输出Bitmap */
    public Bitmap exportBitmap() {
        int w = host.getOriginalWidth();
        int h = host.getOriginalHeight();

        // RGB_565 has no alpha channel, so the mask is opaque and sized to the original image.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bitmap.setHasAlpha(false);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        // If called mid-stroke, drawPaths also draws the live stroke and the cursor into the
        // bitmap.
        drawPaths(canvas, false, Color.WHITE, Color.BLACK);
        return bitmap;
    }

    @Override
    public void saveState(Bundle bundle) {
        bundle.putSerializable("PATH_LIST", paths);
        bundle.putSerializable("REDO_LIST", redoPaths);
        bundle.putSerializable("CURRENT_PAINT_WIDTH", mPaintWidth);
        bundle.putSerializable("CURRENT_PAINT_COLOR", mPaintColor);
        bundle.putSerializable("IS_ERASE_MODE", eraseMode);
        bundle.putSerializable("IS_FOREGROUND", mIsForeground);
    }

    @Override
    public void restoreState(Bundle bundle) {
        // 恢复绘制层
        @SuppressWarnings("unchecked")
        ArrayList<MaskBean> savedPaths = (ArrayList<MaskBean>) bundle.getSerializable("PATH_LIST");
        if (savedPaths != null) {
            paths = savedPaths;
            // Each deserialized MaskBean rebuilds its drawable path with restorePathState.
            for (MaskBean drawPoint : paths) { drawPoint.restorePathState(); }
            invalidateView();
        }

        @SuppressWarnings("unchecked")
        ArrayList<MaskBean> savedRedoPaths = (ArrayList<MaskBean>) bundle.getSerializable("REDO_LIST");
        if (savedRedoPaths != null) {
            redoPaths = savedRedoPaths;
            for (MaskBean drawPoint : redoPaths) { drawPoint.restorePathState(); }
            invalidateView();
        }

        // 恢复是否为前景模式
        boolean isForeground = bundle.getBoolean("IS_FOREGROUND", mIsForeground);
        if (mIsForeground != isForeground) {
            setEditable(isForeground);
        }

        // 恢复是否为擦除模式
        boolean isEraseMode = bundle.getBoolean("IS_ERASE_MODE", eraseMode);
        if (eraseMode != isEraseMode) {
            setVisible(isEraseMode);
        }

        // 恢复当前的笔触大小
        float paintWidth = bundle.getFloat("CURRENT_PAINT_WIDTH", mPaintWidth);
        if (mPaintWidth != paintWidth) {
            // Goes through setMode, which takes an int, so a fractional width is truncated, e.g.
            // 60.5 becomes 60.
            setMode((int) paintWidth);
        }

        // 恢复当前笔触颜色
        int paintColor = bundle.getInt("CURRENT_PAINT_COLOR", mPaintColor);
        if (mPaintColor != paintColor) {
            // Routed through onModeChanged so the half-alpha erase color is recomputed too.
            onModeChanged(paintColor);
        }
    }

    @Override
    public void handleTouch(MotionEvent event, float x, float y) {
        // Any other action value is ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startPath(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                continuePath(x, y);
                break;
            case MotionEvent.ACTION_UP:
                finishPath(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                resetPath(x, y);
                break;
        }
    }

    /**
     * Drops the live stroke without adding it to the list or touching the redo list.
     */
    private void resetPath(float x, float y) {
        drawing = false;
        currentPath.reset();
        mCursor.set(-999, -999);
        invalidateView();
    }

    private void startPath(float x, float y) {
        currentPath.isErase = eraseMode;
        currentPath.reset();
        currentPath.moveTo(x, y);
        // The zero-length segment at the start point lets a single tap leave a round dot.
        currentPath.lineTo(x, y);
        // Converts to image coordinates: 60 pixels at scale 2 stores 30, which the view matrix
        // scales back to 60 on screen.
        currentPath.paintWidth = 1.0F / getScale(host.getCurrentMatrix()) * mPaintWidth;
        mCursor.set(x, y);
        drawing = true;
        invalidateView();
    }

    private void continuePath(float x, float y) {
        // Moves that arrive after a cancel, or before any down, are ignored.
        if (drawing) {
            currentPath.lineTo(x, y);
            mCursor.set(x, y);
            invalidateView();
        }
    }

    private void finishPath(float x, float y) {
        if (drawing) {
            MaskBean pathBean = new MaskBean(currentPath);
            paths.add(pathBean);
            // A new stroke discards the redo history.
            redoPaths.clear();
        }
        // Runs even when no stroke was live, so the state is always cleared on release.
        drawing = false;
        currentPath.reset();
        mCursor.set(-999, -999);
        invalidateView();
    }

    private void invalidateView() {
        host.invalidate();
    }

    private void drawPaths(Canvas canvas, boolean drawBackground, int paintColor, int backgroundColor) {
        if (canvas == null) {
            return;
        }

        // CLEAR makes the whole canvas transparent before the strokes are drawn.
        if (drawBackground) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }

        // 绘制擦除和路径
        int saveCount = canvas.getSaveCount();
        canvas.save();
        // The clip uses image coordinates, so stroke parts outside the picture are not drawn.
        mClipBounds.set(0, 0, host.getOriginalWidth(), host.getOriginalHeight());
        canvas.clipRect(mClipBounds);
        for (MaskBean pathBean : paths) {
            // The one paint object is reconfigured for every path, because color, transfer mode
            // and width can differ between strokes.
            if (pathBean.isErase) {
                paint.setColor(backgroundColor);
                paint.setXfermode(dstOutXfermode);
            } else {
                paint.setColor(paintColor);
                paint.setXfermode(srcXfermode);
            }
            paint.setStrokeWidth(pathBean.paintWidth);
            canvas.drawPath(pathBean.getPath(), paint);
        }

        //绘制当前路径和光标
        if (drawing) {
            if (currentPath.isErase) {
                paint.setColor(backgroundColor);
                paint.setXfermode(dstOutXfermode);
            } else {
                paint.setColor(paintColor);
                paint.setXfermode(srcXfermode);
            }
            paint.setStrokeWidth(currentPath.paintWidth);
            canvas.drawPath(currentPath.getPath(), paint);
            // Restored before the cursor, so the ring is not clipped to the image.
            canvas.restoreToCount(saveCount);
            paint.setColor(0xFFFFFFFF);
            paint.setXfermode(srcXfermode);
            // Dividing the outline by the scale keeps it thin on screen; the radius of half the
            // stroke width matches the brush footprint.
            paint.setStrokeWidth(mCursorRadius / super.getScale(host.getCurrentMatrix()));
            canvas.drawCircle(mCursor.x, mCursor.y, currentPath.paintWidth / 2, paint);
        }

        //结束绘制
        if (!drawing) canvas.restoreToCount(saveCount);
    }

}
