/*
 * Records freehand mask strokes from touch events, keeps them for undo and redo, and paints them
 * over an optional background bitmap, both live on the host's canvas and into an exported bitmap
 * at the original image size. ACTION_DOWN starts currentMask, ACTION_MOVE extends it, ACTION_UP
 * copies it into pathList and empties redoList, and ACTION_CANCEL drops it. cancel() and confirm()
 * shift the last stroke between pathList and redoList. Fill strokes use SRC and erase strokes use
 * DST_OUT, so the order of pathList decides the result. saveState and restoreState carry both
 * lists and the brush settings through a Bundle.
 */
package com.dralavo.davinci.editor.segment;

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

import com.bytedance.bdtracker.BackdropBitmapFader;
import com.bytedance.bdtracker.DavinciStatistics;
import com.dralavo.davinci.entity.MaskBean;

import java.util.ArrayList;

/**
 * @describe 手动涂抹操作
 */
public class MaskPaintOperate extends BaseSegmentOperate {

    /**
     * Sentinel that lastPoint is parked on whenever no stroke is in progress.
     */
    private static final PointF OFFSCREEN_POINT = new PointF(-999, -999);
    //涂抹默认画笔颜色，半透明
    public static int paintColor = 0x88AA0000;
    //选区未被选中时的显示颜色（淡化色）
    private static int overlayColor = 0x44AA0000;
    /**
     * SRC replaces the pixels under a fill stroke with the stroke color, alpha included, instead
     * of blending it in.
     */
    private final Xfermode srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    /**
     * DST_OUT clears destination pixels where the stroke is opaque, so erase strokes cut away
     * earlier fills and the background; only the erase color's alpha matters, not its hue.
     */
    private final Xfermode eraseXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    //是否正在绘制当前路径
    private boolean isDrawing = false;
    //编辑状态（true:擦除 false:填充）
    private boolean eraseMode = false;
    //当前选区状态
    private boolean foreground = true;
    //画笔粗细值
    private float paintWidth;
    /**
     * Outline width of the cursor ring, 0.7dp, divided by the canvas scale at draw time.
     */
    private float cursorStrokeWidth;
    private float density;
    private Paint paint;
    /**
     * This rect, srcRect and dstRect are reused by each draw call rather than allocated per frame.
     */
    private final RectF clipRectF = new RectF();
    /**
     * Optional image drawn under the strokes, stretched to the original width and height; skipped
     * when null or recycled.
     */
    private Bitmap backgroundBitmap;
    /**
     * Latest touch point, where the cursor ring is drawn during a stroke.
     */
    private PointF lastPoint;
    /**
     * Set by every move and finished stroke and by setDirty; only setDirty(false) clears it.
     */
    private boolean dirty = false;
    //背景图的画笔
    private Paint bitmapPaint;
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();

    //视图操作时开始绘制遮罩
    private MaskBean currentMask = new MaskBean();
    //当前遮罩路径
    private ArrayList<MaskBean> pathList = new ArrayList<>();
    //撤回操作后,为重做准备的路径缓存
    private ArrayList<MaskBean> redoList = new ArrayList<>();

    /**
     * The default brush is 30dp, e.g. 90px at density 3. Color, mode and width of the stroke paint
     * are reset for each stroke while drawing, so only its cap, join, corner effect and style stay
     * fixed.
     */
    public MaskPaintOperate(SegmentHost host) {
        super(host);
        density = host.getHostContext().getResources().getDisplayMetrics().density;
        paintWidth = 30 * density;
        cursorStrokeWidth = 0.7f * density;

        lastPoint = new PointF();
        lastPoint.set(OFFSCREEN_POINT);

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

    private void invalidateView() {
        host.invalidate();
    }

    @Override
    public void setPaintColor(int color) {
        paintColor = color;
        // The overlay keeps the hue and halves the alpha with integer division: 0x88AA0000 (alpha
        // 136) gives 0x44AA0000 (alpha 68), and alpha 255 gives 127. Both fields are static, so
        // every instance sees the change.
        overlayColor = Color.argb(Color.alpha(color) / 2, Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public void setPaintWidth(int progress) {
        // Progress maps linearly to pixels: progress 50 at density 2 gives 60px. Only strokes
        // started afterwards use it, since each stroke stores its own width.
        paintWidth = 0.6f * progress * density;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public void confirm() {
        // Moves the most recently undone stroke back onto the end of pathList, the inverse of
        // cancel; does nothing when redoList is empty.
        if (redoList.size() > 0) {
            pathList.add(redoList.remove(redoList.size() - 1));
            invalidateView();
        }
    }

    @Override
    public void cancel() {
        // Moves the last committed stroke onto redoList; a stroke in progress is not in pathList
        // yet, so it is untouched.
        if (pathList.size() > 0) {
            redoList.add(pathList.remove(pathList.size() - 1));
            invalidateView();
        }
    }

    public void reset() {
        // Drops strokes, undo history and background, but dirty and the brush settings keep their
        // values.
        isDrawing = false;
        backgroundBitmap = null;
        pathList.clear();
        redoList.clear();
        invalidateView();
    }

    public boolean isDirty() {
        return dirty;
    }

    public Bitmap exportMask() {
        // The result has the host's original image size, not the view's. Fills are drawn opaque
        // black and erase strokes cut transparent holes.
        Bitmap bitmap = Bitmap.createBitmap(host.getOriginalWidth(), host.getOriginalHeight(),
                Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        drawPathsForExport(canvas, Color.BLACK, Color.BLACK);
        return bitmap;
    }

    private void continuePath(float x, float y) {
        // Move events that arrive without a started stroke are ignored.
        if (isDrawing) {
            currentMask.lineTo(x, y);
            lastPoint.set(x, y);
            dirty = true;
            invalidateView();
        }
    }

    @Override
    public void setMaskMode(boolean isErase) {
        this.eraseMode = isErase;
    }

    @Override
    public boolean isEditable() {
        // True once at least one stroke is committed; undone strokes do not count.
        return pathList.size() > 0;
    }

    private void endPath(float x, float y) {
        if (isDrawing) {
            // currentMask is reused and reset below, so the stroke is stored as a copy with its
            // own step list and rebuilt Path.
            MaskBean newMask = new MaskBean(currentMask);
            pathList.add(newMask);
            // A new stroke discards every undone stroke.
            redoList.clear();
            if (newMask.isErase) {
                DavinciStatistics.Companion.onEvent("DavinciSegmentEraserEvent");
            } else {
                DavinciStatistics.Companion.onEvent("DavinciSegmentDrawEvent");
            }
            setDirty(true);
        }
        // Runs even when no stroke was active, so a stray ACTION_UP still resets the drawing state
        // and redraws.
        isDrawing = false;
        currentMask.reset();
        lastPoint.set(OFFSCREEN_POINT);
        invalidateView();
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putSerializable("PATH_LIST", pathList);
        outState.putSerializable("REDO_LIST", redoList);
        // paintWidth is stored in pixels, and restoreState assigns it back as pixels.
        outState.putSerializable("CURRENT_PAINT_WIDTH", paintWidth);
        outState.putSerializable("CURRENT_PAINT_COLOR", paintColor);
        outState.putSerializable("IS_ERASE_MODE", eraseMode);
        outState.putSerializable("IS_FOREGROUND", foreground);
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        this.backgroundBitmap = bitmap;
        invalidateView();
    }

    @Override
    public boolean hasContent() {
        // True only while there is an undone stroke, i.e. when confirm would change something.
        return redoList.size() > 0;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.foreground = isSelected;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no strokes, no active stroke and no usable background, the canvas is wiped.
        // Otherwise an unselected state is shown in the halved-alpha overlay color.
        if (pathList.size() <= 0 && !isDrawing && (backgroundBitmap == null || backgroundBitmap.isRecycled())) {
            clearCanvas(canvas);
        } else {
            drawPaths(canvas, false, foreground ? paintColor : overlayColor, Color.BLACK);
        }
    }

    private void startPath(float x, float y) {
        // Erase mode is fixed when the stroke starts, so toggling it mid-stroke affects only the
        // next stroke.
        currentMask.isErase = eraseMode;
        currentMask.reset();
        currentMask.moveTo(x, y);
        // A zero-length segment at the touch point lets a tap with no movement render as a
        // round-capped dot.
        currentMask.lineTo(x, y);
        // The width is stored divided by the canvas scale so the stroke keeps its chosen on-screen
        // size: at scale 2 a 60px brush is stored as 30.
        float scale = 1 / getScale(host.getCurrentMatrix());
        currentMask.paintWidth = scale * paintWidth;
        lastPoint.set(x, y);
        isDrawing = true;
        invalidateView();
    }

    private void drawPaths(Canvas canvas, boolean clear, int color, int eraseColor) {
        if (canvas == null) {
            return;
        }
        try {
            if (clear) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            final int restoreCount = canvas.getSaveCount();
            // Clips to the original image bounds so strokes outside the image are cut off. The
            // save count taken first lets both branches below return to exactly this state.
            canvas.save();
            clipRectF.set(0, 0, host.getOriginalWidth(), host.getOriginalHeight());
            canvas.clipRect(clipRectF);
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                srcRect.set(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                dstRect.set(0, 0, host.getOriginalWidth(), host.getOriginalHeight());
                canvas.drawBitmap(backgroundBitmap, srcRect, dstRect, bitmapPaint);
            }

            // Strokes are replayed in commit order. Color, mode and width are set again for each
            // one because a single Paint serves all strokes and the cursor.
            for (MaskBean mask : pathList) {
                if (mask.isErase) {
                    paint.setColor(eraseColor);
                    paint.setXfermode(eraseXfermode);
                } else {
                    paint.setColor(color);
                    paint.setXfermode(srcXfermode);
                }
                paint.setStrokeWidth(mask.paintWidth);
                canvas.drawPath(mask.getPath(), paint);
            }
            if (isDrawing) {
                if (currentMask.isErase) {
                    paint.setColor(eraseColor);
                    paint.setXfermode(eraseXfermode);
                } else {
                    paint.setColor(color);
                    paint.setXfermode(srcXfermode);
                }
                paint.setStrokeWidth(currentMask.paintWidth);
                canvas.drawPath(currentMask.getPath(), paint);
                // The clip is undone before the cursor is drawn, so the ring stays visible even
                // when the finger is outside the image.
                canvas.restoreToCount(restoreCount);
                paint.setColor(Color.WHITE);
                paint.setXfermode(srcXfermode);
                float scale = getScale(host.getCurrentMatrix());
                // The ring outline is divided by the scale so it stays about 0.7dp on screen; its
                // radius is half the stroke's stored width, matching the brush footprint.
                paint.setStrokeWidth(cursorStrokeWidth / scale);
                canvas.drawCircle(lastPoint.x, lastPoint.y, currentMask.paintWidth / 2, paint);
            }
            if (!isDrawing) {
                // When no stroke is active, this is the only restore of the save above.
                canvas.restoreToCount(restoreCount);
            }
        } catch (Exception e) {
            // Drawing errors are logged and the frame is left partly drawn.
            e.printStackTrace();
        }
    }

    private void clearCanvas(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Path is transient, so each stroke's Path is rebuilt from its recorded steps before it
        // can be drawn. A list missing from the Bundle leaves the current one in place.
        ArrayList<MaskBean> onSavedPathList = (ArrayList<MaskBean>) savedInstanceState.getSerializable("PATH_LIST");
        if (onSavedPathList != null) {
            pathList = onSavedPathList;
            for (MaskBean mask : pathList) {
                mask.restorePathState();
            }
            invalidateView();
        }
        ArrayList<MaskBean> onSavedRedoPathList = (ArrayList<MaskBean>) savedInstanceState.getSerializable("REDO_LIST");
        if (onSavedRedoPathList != null) {
            redoList = onSavedRedoPathList;
            for (MaskBean mask : redoList) {
                mask.restorePathState();
            }
            invalidateView();
        }
        // Each setting falls back to its current value when absent, and the setters run only on a
        // change; going through setPaintColor also recomputes the overlay color.
        boolean value = savedInstanceState.getBoolean("IS_FOREGROUND", foreground);
        if (foreground != value) {
            setSelected(value);
        }
        value = savedInstanceState.getBoolean("IS_ERASE_MODE", eraseMode);
        if (eraseMode != value) {
            setMaskMode(value);
        }
        float widthValue = savedInstanceState.getFloat("CURRENT_PAINT_WIDTH", paintWidth);
        if (paintWidth != widthValue) {
            paintWidth = widthValue;
        }
        int colorValue = savedInstanceState.getInt("CURRENT_PAINT_COLOR", paintColor);
        if (paintColor != colorValue) {
            setPaintColor(colorValue);
        }
    }

    @Override
    public void onTouchEvent(MotionEvent motionEvent, float x, float y) {
        // getAction is compared unmasked, so pointer down and up events of extra fingers fall to
        // default and are ignored.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startPath(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                continuePath(x, y);
                break;
            case MotionEvent.ACTION_UP:
                endPath(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelPath(x, y);
                break;
            default:
                break;
        }
    }

    private void cancelPath(float x, float y) {
        // Drops the stroke without committing it, so pathList, redoList, dirty and the statistics
        // stay unchanged.
        isDrawing = false;
        currentMask.reset();
        lastPoint.set(OFFSCREEN_POINT);
        invalidateView();
    }

    private void drawPathsForExport(Canvas canvas, int color, int eraseColor) {
        if (canvas == null) {
            return;
        }
        try {
            final int restoreCount = canvas.getSaveCount();
            canvas.save();
            clipRectF.set(0, 0, host.getOriginalWidth(), host.getOriginalHeight());
            canvas.clipRect(clipRectF);
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                // The background is copied so BackdropBitmapFader.fadeToHalfOpacity can work on a mutable copy; the copy is
                // recycled after drawing.
                Bitmap weakBitmap = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
                BackdropBitmapFader.fadeToHalfOpacity(weakBitmap);
                srcRect.set(0, 0, weakBitmap.getWidth(), weakBitmap.getHeight());
                dstRect.set(0, 0, host.getOriginalWidth(), host.getOriginalHeight());
                canvas.drawBitmap(weakBitmap, srcRect, dstRect, bitmapPaint);
                weakBitmap.recycle();
            }
            // Same replay as drawPaths but without the active stroke or the cursor. Erase strokes
            // cut through the faded background too, and any exception here leaves the bitmap
            // partly drawn.
            for (MaskBean mask : pathList) {
                if (mask.isErase) {
                    paint.setColor(eraseColor);
                    paint.setXfermode(eraseXfermode);
                } else {
                    paint.setColor(color);
                    paint.setXfermode(srcXfermode);
                }
                paint.setStrokeWidth(mask.paintWidth);
                canvas.drawPath(mask.getPath(), paint);
            }
            canvas.restoreToCount(restoreCount);
        } catch (Exception ignore) {
        }
    }

}
