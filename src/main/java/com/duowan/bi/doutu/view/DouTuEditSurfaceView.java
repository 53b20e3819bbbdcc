/*
 * Holds and draws the captions over an emoticon and turns finger gestures into select, move,
 * resize and tap events for a TextEditListener. Captions live in a list in drawing order, and one
 * of them is current. redraw paints the whole list on the surface and marks the current caption.
 * onTouchEvent follows one gesture through down, move and up, using the saved touch state to
 * decide what happened. composeFrame and exportImage then draw the same list onto a bitmap, using
 * scale to convert view pixels to image pixels.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.duowan.bi.R;
import com.duowan.bi.doutu.bean.DouTuTextItem;
import com.duowan.bi.doutu.bean.DoutuEditOverlay;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The layer over an emoticon being captioned. It holds the captions in view pixels and draws them
 * (the current one with a frame and a resize handle at its bottom-right corner). A finger on the
 * handle resizes the current caption, a finger on a caption selects and moves it, a tap elsewhere
 * reports an empty tap. setScale gives view pixels per image pixel; exportImage and composeFrame
 * draw the captions onto the full-size image.
 */
public class DouTuEditSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface TextEditListener {
        void onTextHandle(DoutuEditOverlay overlay);

        void onTextTap(DoutuEditOverlay overlay);

        void onEmptyTap(DoutuEditOverlay overlay);

        void onTextAction(DoutuEditOverlay overlay);
    }

    /**
     * The captions in drawing order, so a later entry is painted over an earlier one and is found
     * first by findAt.
     */
    private final List<DoutuEditOverlay> overlays = new ArrayList<>();
    /**
     * The selected caption, which gets the frame and the handle. It is null until a caption is
     * added or tapped, and a tap on empty space does not clear it.
     */
    private DoutuEditOverlay current;
    private TextEditListener listener;
    /**
     * View pixels per image pixel. composeFrame divides by it, which is why setScale never stores
     * zero or a negative value.
     */
    private float scale = 1f;
    private boolean generating = false;

    /**
     * Where the gesture began (down) and where the last event was (last). Move events use the last
     * point for the step and the down point for the 8-pixel threshold that starts dragging.
     */
    private int downX, downY, lastX, lastY;
    private boolean onHandle;
    private boolean onText;
    private boolean moved;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DouTuEditSurfaceView(Context context) {
        this(context, null);
    }

    public DouTuEditSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        framePaint.setStyle(Paint.Style.STROKE);
        // The frame is 2 dp wide, so on a density-3 screen it is 6 pixels.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(0xFF2196F3);
    }

    public void setOnEditClickListener(TextEditListener listener) {
        this.listener = listener;
    }

    public void setScale(float scale) {
        // A non-positive value becomes 1, which keeps the 1/scale in composeFrame finite.
        this.scale = scale > 0 ? scale : 1f;
    }

    /** While a picture is being made, touches are ignored. */
    public void setGenerate(boolean generating) {
        this.generating = generating;
    }

    /**
     * Adds a caption in the box (left, top)-(right, bottom) and makes it the current one; its text
     * takes the colour chosen on the screen's colour bar.
     */
    public void addText(String text, int left, int top, int right, int bottom, int bgColor) {
        DouTuTextItem item = new DouTuTextItem(getResources(), text, left, top, right, bottom, 0);
        item.setBackgroundColor(bgColor);
        // The text colour is read from the editor's bottom bar, looked up through the root view.
        // Without that bar the caption keeps the default colour DouTuTextItem gives it.
        DoutuEditBottomOperateLayout bar = getRootView().findViewById(R.id.dt_edit_bottom_layout);
        if (bar != null) {
            item.setTextColor(bar.getCurrTextColor());
        }
        overlays.add(item);
        // A new caption becomes current at once, so it appears with the frame and resize handle.
        current = item;
        redraw();
    }

    public DoutuEditOverlay getCurrEditDoutuTxt() {
        return current;
    }

    public void refresh() {
        redraw();
    }

    public void redraw() {
        SurfaceHolder holder = getHolder();
        // lockCanvas gives null while the surface does not exist yet, and nothing is drawn then.
        // The surfaceCreated and surfaceChanged callbacks redraw once the surface is ready.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            // The surface keeps its old pixels, so it is cleared to full transparency first;
            // without this, moved captions would leave trails.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            for (DoutuEditOverlay overlay : overlays) {
                overlay.draw(canvas);
            }
            // While an image is being generated, the frame and handle are not drawn, so only the
            // captions show.
            if (current != null && !generating) {
                canvas.drawRect(current.getBounds(), framePaint);
                // The drawn handle has a radius of half the icon size, but isOnHandle accepts
                // touches up to a full icon size from the corner, so the touch area is larger than
                // the circle.
                int r = DoutuEditOverlay.getIconSize(getResources()) / 2;
                canvas.drawCircle(current.getBounds().right, current.getBounds().bottom, r, handlePaint);
            }
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while generating makes the view refuse the whole gesture, so it gets no
        // further events for it.
        if (generating) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                // The current caption's handle is checked before any hit test, so grabbing the
                // handle resizes the current caption even when it lies over another caption.
                onHandle = current != null && isOnHandle(current, x, y);
                if (!onHandle) {
                    DoutuEditOverlay hit = findAt(x, y);
                    if (hit != null) {
                        current = hit;
                        redraw();
                    }
                }
                // This is worked out after any change of selection, so a down on a caption that
                // was just selected can already drag it.
                onText = !onHandle && current != null && current.contains(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = x - lastX;
                int dy = y - lastY;
                // Dragging starts only once the finger is more than 8 pixels from the down point
                // on either axis. Until then no move is applied, so a small jitter still counts as
                // a tap.
                if (Math.abs(x - downX) > 8 || Math.abs(y - downY) > 8) {
                    moved = true;
                }
                if (current != null && moved) {
                    if (onHandle) {
                        int min = DoutuEditOverlay.getIconSize(getResources());
                        // The new corner is kept at least one icon size from the left and top
                        // edges and no further out than the view. For example, with left 100, icon
                        // size 48, right 200 and dx -80, the result is max(148, 120) = 148.
                        current.getBounds().right = Math.max(current.getBounds().left + min, Math.min(getWidth(), current.getBounds().right + dx));
                        current.getBounds().bottom = Math.max(current.getBounds().top + min, Math.min(getHeight(), current.getBounds().bottom + dy));
                        if (listener != null) {
                            listener.onTextHandle(current);
                        }
                    } else if (onText) {
                        // moveBy gets the step since the last event, not since the down point, so
                        // the caption follows the finger step by step.
                        current.moveBy(dx, dy);
                    }
                    redraw();
                }
                // The last point is updated even before dragging starts. The first applied step is
                // therefore only the movement since the previous event, with no jump of the whole
                // 8 pixels.
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // A gesture that never passed the threshold is a tap. It reports the topmost
                // caption under the finger, or else an empty tap that carries the current caption,
                // which may be null.
                if (!moved && listener != null) {
                    DoutuEditOverlay hit = findAt(x, y);
                    if (hit != null) {
                        listener.onTextTap(hit);
                    } else {
                        listener.onEmptyTap(current);
                    }
                } else if (moved && listener != null && current != null) {
                    // A finished drag or resize is reported once on release.
                    listener.onTextAction(current);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean isOnHandle(DoutuEditOverlay overlay, int x, int y) {
        // A touch counts as on the handle inside a square reaching one icon size each way from the
        // current caption's bottom-right corner.
        int r = DoutuEditOverlay.getIconSize(getResources());
        return Math.abs(x - overlay.getBounds().right) <= r && Math.abs(y - overlay.getBounds().bottom) <= r;
    }

    private DoutuEditOverlay findAt(int x, int y) {
        // The list is searched from the end, so when captions overlap the one drawn on top wins.
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).contains(x, y)) {
                return overlays.get(i);
            }
        }
        return null;
    }

    /** Draws the captions, scaled from view to image pixels, onto a copy of the frame. */
    public Bitmap composeFrame(Bitmap frame) {
        if (frame == null) {
            return null;
        }
        // The frame is copied into a mutable ARGB_8888 bitmap, so the caller's bitmap is never
        // drawn on. A failed copy returns null.
        Bitmap out = frame.copy(Bitmap.Config.ARGB_8888, true);
        if (out == null) {
            return null;
        }
        Canvas canvas = new Canvas(out);
        // Captions are stored in view pixels, so the canvas is scaled by 1/scale. For example, a
        // scale of 0.5 (the view shows the image at half size) doubles every caption box.
        canvas.scale(1f / scale, 1f / scale);
        for (DoutuEditOverlay overlay : overlays) {
            overlay.draw(canvas);
        }
        return out;
    }

    /** Writes the source image with the captions drawn on it to target (PNG for .png, else JPEG). */
    public boolean exportImage(File source, File target) {
        Bitmap src = BitmapFactory.decodeFile(source.getAbsolutePath());
        if (src == null) {
            return false;
        }
        Bitmap out = composeFrame(src);
        // The source can be recycled here because composeFrame has already drawn onto its own
        // copy.
        src.recycle();
        if (out == null) {
            return false;
        }
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(target));
            Bitmap.CompressFormat format = target.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            // Quality 95 applies to JPEG; PNG compression does not use the quality value. A false
            // return from compress is passed on as the result.
            return out.compress(format, 95, os);
        } catch (IOException e) {
            return false;
        } finally {
            // The composed bitmap is recycled whether writing succeeds or fails, and the stream is
            // closed quietly afterwards.
            out.recycle();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        redraw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        redraw();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
