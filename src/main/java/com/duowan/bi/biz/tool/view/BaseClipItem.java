/*
 * Draws a movable, scalable, rotatable rectangle on a canvas and answers touch queries against it.
 * Position is held as a centre point plus an unscaled rectangle in bounds. Scale and rotation are
 * applied only when drawing, and the inverse matrix built by updateMatrix maps touch points back
 * into that rectangle's space. Callers are expected to call hitTest on touch down, which records
 * hitType, and then onDrag on each move, which either moves the item or, from the bottom-right
 * handle, rescales and rotates it. Subclasses paint their content in drawContent, which draw and
 * drawWithMatrix call after the box.
 */
package com.duowan.bi.biz.tool.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.duowan.bi.R;

public class BaseClipItem {
    /**
     * Display scale applied around the centre; dragging the bottom-right handle sets it and keeps
     * it at 0.3 or more.
     */
    protected float scale = 1.0f;
    /**
     * Divisor for position and scale in drawWithMatrix, so the item can be rendered into a surface
     * baseScale times smaller.
     */
    protected float baseScale = 1.0f;
    protected boolean selected;
    protected boolean showHandles;
    protected float centerX;
    protected float centerY;
    protected float rotation;
    protected Path path;
    protected Paint paint;
    protected Resources resources;
    protected Matrix matrix;
    /**
     * Unscaled, unrotated rectangle centred on centerX/centerY; scale and rotation never change
     * it, only move and updateBounds do.
     */
    protected RectF bounds;
    /**
     * Result of the last hit query: 1 body, 2 top-left, 3 top-right, 4 bottom-right, 13 outside, 0
     * none; onDrag acts on it.
     */
    protected int hitType;
    protected int color;
    protected final float strokeWidth;
    /**
     * Half-side in pixels of the square drawn and hit-tested around each corner handle.
     */
    protected final float handleSize;
    protected final int dashOn;
    protected final int dashOff;
    protected DashPathEffect dashEffect;
    protected Drawable rotateIcon;
    protected Drawable confirmIcon;
    protected Drawable deleteIcon;
    private boolean rotateHandleVisible = true;
    private boolean deleteHandleVisible = true;

    /**
     * Stroke, handle and dash sizes are density-scaled, so at density 3 the handle half-size is 33
     * px and the dashes are 12 px on and 6 px off.
     */
    public BaseClipItem(Context context, Resources resources, int x, int y, int width, int height, int color) {
        this.selected = false;
        this.showHandles = true;
        this.centerX = 0.0f;
        this.centerY = 0.0f;
        this.rotation = 0.0f;
        this.matrix = new Matrix();
        this.bounds = new RectF();
        this.hitType = 0;
        this.color = 0;
        this.resources = resources;
        this.rotateIcon = resources.getDrawable(R.drawable.icon_clip_face_zoom_rotate_handle);
        this.confirmIcon = resources.getDrawable(R.drawable.icon_clip_face_confirm);
        this.deleteIcon = resources.getDrawable(R.drawable.icon_clip_face_delete);
        this.color = color;
        this.centerX = x;
        this.centerY = y;
        this.path = new Path();
        (this.paint = new Paint()).setAntiAlias(true);
        this.strokeWidth = 1.0f * resources.getDisplayMetrics().density;
        this.handleSize = 11.0f * resources.getDisplayMetrics().density;
        this.dashOn = (int) (4.0f * resources.getDisplayMetrics().density);
        this.dashOff = (int) (2.0f * resources.getDisplayMetrics().density);
        this.dashEffect = new DashPathEffect(new float[]{(float) this.dashOn, (float) this.dashOff}, 0.0f);
        // Bounds must be built before updateMatrix so hit tests have a rectangle to map into;
        // scale is still 1 here, so bounds is exactly width by height.
        this.updateBounds(width, height);
        this.updateMatrix();
    }

    /**
     * Integer width and height are halved as floats, so an odd width of 101 gives edges 50.5
     * either side of the centre.
     */
    private void updateBounds(int width, int height) {
        float halfWidth = (float) width / 2.0f;
        float halfHeight = (float) height / 2.0f;
        this.bounds.left = this.centerX - halfWidth * this.scale;
        this.bounds.right = this.centerX + halfWidth * this.scale;
        this.bounds.top = this.centerY - halfHeight * this.scale;
        this.bounds.bottom = this.centerY + halfHeight * this.scale;
    }

    /**
     * Maps the touch into item space first, and as a side effect sets hitType to 1 when inside or
     * 0 otherwise; coordinates are truncated to int before the test.
     */
    public boolean containsPoint(float x, float y) {
        final float[] array = {x, y};
        this.matrix.mapPoints(array);
        final float mappedX = array[0];
        final float mappedY = array[1];
        return (this.hitType = (this.bounds.contains((int) mappedX, (int) mappedY) ? 1 : 0)) != 0;
    }

    /**
     * The touch area is a square of half-side handleSize + 4 around the top-right corner in item
     * space; unlike the bottom-right handle it is not divided by scale, so it grows on screen as
     * the item is scaled up.
     */
    public boolean hitTopRightHandle(final float x, final float y) {
        final float minX = this.bounds.right - this.handleSize - 4.0f;
        final float minY = this.bounds.top - this.handleSize - 4.0f;
        final float maxX = this.bounds.right + this.handleSize + 4.0f;
        final float maxY = this.bounds.top + this.handleSize + 4.0f;
        final float[] array = {x, y};
        this.matrix.mapPoints(array);
        final float mappedX = array[0];
        final float mappedY = array[1];
        // The min < max checks reject an empty or inverted square; the ranges are half-open, so a
        // point on the right or bottom edge of the square misses.
        if (minX < maxX && minY < maxY && mappedX >= minX && mappedX < maxX && mappedY >= minY) {
            return mappedY < maxY;
        }
        return false;
    }

    protected boolean hitTopLeftHandle(final float x, final float y) {
        final float minX = this.bounds.left - this.handleSize - 4.0f;
        final float minY = this.bounds.top - this.handleSize - 4.0f;
        final float maxX = this.bounds.left + this.handleSize + 4.0f;
        final float maxY = this.bounds.top + this.handleSize + 4.0f;
        final float[] array = {x, y};
        this.matrix.mapPoints(array);
        final float mappedX = array[0];
        final float mappedY = array[1];
        if (minX < maxX && minY < maxY && mappedX >= minX && mappedX < maxX && mappedY >= minY) {
            return mappedY < maxY;
        }
        return false;
    }

    /**
     * Half-open test: a point exactly on the right or bottom edge is not inside.
     */
    public boolean isInside(final float x, final float y) {
        final float[] array = {x, y};
        this.matrix.mapPoints(array);
        final float mappedX = array[0];
        final float mappedY = array[1];
        return mappedX >= this.bounds.left && mappedX < this.bounds.right && mappedY >= this.bounds.top && mappedY < this.bounds.bottom;
    }

    /**
     * Strict comparisons, so a point exactly on the right or bottom edge is neither inside nor
     * outside, and hitTest then returns 0.
     */
    public boolean isOutside(final float x, final float y) {
        final float[] array = {x, y};
        this.matrix.mapPoints(array);
        final float mappedX = array[0];
        final float mappedY = array[1];
        return mappedX < this.bounds.left || mappedX > this.bounds.right || mappedY < this.bounds.top || mappedY > this.bounds.bottom;
    }

    public boolean hitBottomRightHandle(final float x, final float y) {
        // The half-side is divided by scale because item space is shrunk by 1/scale, which keeps
        // the area a fixed size on screen; with handleSize 33 and scale 2 it is 21.5 item units,
        // or 43 screen pixels.
        final float minX = this.bounds.right - (this.handleSize + 10.0f) / this.scale;
        final float minY = this.bounds.bottom - (this.handleSize + 10.0f) / this.scale;
        final float maxX = this.bounds.right + (this.handleSize + 10.0f) / this.scale;
        final float maxY = this.bounds.bottom + (this.handleSize + 10.0f) / this.scale;
        final float[] array = {x, y};
        this.matrix.mapPoints(array);
        final float mappedX = array[0];
        final float mappedY = array[1];
        if (minX < maxX && minY < maxY && mappedX >= minX && mappedX < maxX && mappedY >= minY) {
            return mappedY < maxY;
        }
        return false;
    }

    // Maps touch points back into the unscaled, unrotated item space
    protected void updateMatrix() {
        // Must be called after any change to centre, scale or rotation; move, setRotation, onDrag
        // and setBaseScale all do so.
        this.matrix.reset();
        this.matrix.setScale(1.0f / this.scale, 1.0f / this.scale, this.centerX, this.centerY);
        this.matrix.postRotate(-this.rotation, this.centerX, this.centerY);
    }

    /**
     * Shifts bounds and centre together so the rectangle stays centred, then rebuilds the inverse
     * matrix around the new centre.
     */
    public void move(final float dx, final float dy) {
        this.bounds.offset(dx, dy);
        this.centerX += dx;
        this.centerY += dy;
        this.updateMatrix();
    }

    /**
     * Draws into a canvas moved to the centre, scaled and rotated, so bounds is shifted by minus
     * the centre into local coordinates before use.
     */
    public void draw(final Canvas canvas) {
        canvas.save();
        canvas.translate(this.centerX, this.centerY);
        canvas.scale(this.scale, this.scale);
        canvas.rotate(this.rotation);
        // Stroke width and handle size are divided by scale so they keep the same on-screen size;
        // a 3 px stroke at scale 1.5 becomes (int) 2 local units.
        final int roundCornor = (int) (this.strokeWidth / this.scale);
        final int halfHandle = (int) (this.handleSize / this.scale);
        final int halfWidth = this.getWidth() / 2;
        final int halfHeight = this.getHeight() / 2;
        this.paint.setColor(-39836);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth((float) roundCornor);
        this.paint.setPathEffect(this.dashEffect);
        final RectF rectF = new RectF(this.bounds.left - roundCornor, this.bounds.top - roundCornor, this.bounds.right + roundCornor, this.bounds.bottom + roundCornor);
        rectF.offset(-this.centerX, -this.centerY);
        // With handles hidden, the dashed outline is drawn with colour 0, which is fully
        // transparent, so only the fill remains visible.
        if (!this.showHandles) {
            this.paint.setColor(0);
        }
        canvas.drawRect(rectF, this.paint);
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.FILL);
        // The fill reuses the paint, which still carries the dash effect; it is drawn over the
        // same rectangle, grown by one stroke on every side.
        canvas.drawRect(rectF, this.paint);
        if (this.showHandles) {
            // The bottom-right rotate icon is always drawn while handles are shown; the top-right
            // and top-left icons are each gated by a visibility flag.
            this.rotateIcon.setBounds((int) (rectF.right - halfHandle), (int) (rectF.bottom - halfHandle), (int) (rectF.right + halfHandle), (int) (rectF.bottom + halfHandle));
            this.rotateIcon.draw(canvas);
            if (isRotateHandleVisible()) {
                this.confirmIcon.setBounds((int) (rectF.right - halfHandle), (int) (rectF.top - halfHandle), (int) (rectF.right + halfHandle), (int) (rectF.top + halfHandle));
                this.confirmIcon.draw(canvas);
            }
            if (isDeleteHandleVisible()) {
                this.deleteIcon.setBounds((int) (rectF.left - halfHandle), (int) (rectF.top - halfHandle), (int) (rectF.left + halfHandle), (int) (rectF.top + halfHandle));
                this.deleteIcon.draw(canvas);
            }
        }
        // Passes the local bottom-left corner of the grown rectangle as the content origin.
        this.drawContent(canvas, (float) (-halfWidth - roundCornor), (float) (roundCornor + halfHeight));
        canvas.restore();
    }

    protected boolean isRotateHandleVisible() {
        return rotateHandleVisible;
    }

    protected boolean isDeleteHandleVisible() {
        return deleteHandleVisible;
    }

    public float getRotation() {
        return this.rotation;
    }

    public int getWidth() {
        return (int) this.bounds.width();
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Takes whole degrees and rebuilds the matrix so later hit tests follow the new angle.
     */
    public void setRotation(int rotation) {
        this.rotation = (float) rotation;
        this.updateMatrix();
    }

    protected void setRotateHandleVisible(boolean visible) {
        this.rotateHandleVisible = visible;
    }

    protected void setDeleteHandleVisible(boolean visible) {
        this.deleteHandleVisible = visible;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Renders without handles or dashed outline and with the stroke not divided by scale; with
     * baseScale 2, an item centred at (400, 300) lands at (200, 150) at half its scale.
     */
    public void drawWithMatrix(final Canvas canvas, final Matrix matrix) {
        canvas.save();
        canvas.translate(this.centerX / this.baseScale, this.centerY / this.baseScale);
        canvas.scale(this.scale / this.baseScale, this.scale / this.baseScale);
        canvas.rotate(this.rotation);
        final int border = (int) this.strokeWidth;
        final int halfWidth = this.getWidth() / 2;
        final int halfHeight = this.getHeight() / 2;
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF((float) (-halfWidth - border), (float) (-halfHeight - border), (float) (halfWidth + border), (float) (halfHeight + border)), 0.0f, 0.0f, this.paint);
        this.drawContent(canvas, (float) (-halfWidth - border), (float) (halfHeight + border));
        canvas.restore();
    }

    /**
     * Checks run in priority order, so a touch over a corner handle that also lies inside the body
     * counts as the handle.
     */
    public int hitTest(final float x, final float y) {
        if (this.hitTopLeftHandle(x, y)) {
            this.hitType = 2;
        } else if (this.hitTopRightHandle(x, y)) {
            this.hitType = 3;
        } else if (this.hitBottomRightHandle(x, y)) {
            this.hitType = 4;
        } else if (this.isInside(x, y)) {
            this.hitType = 1;
        } else if (this.isOutside(x, y)) {
            this.hitType = 13;
        } else {
            this.hitType = 0;
        }
        return this.hitType;
    }

    /**
     * dx and dy are subtracted, so callers pass previous minus current touch position; hitTypes 2
     * and 3 cause no change here.
     */
    public void onDrag(final float x, final float y, final float dx, final float dy) {
        final int hitType = this.hitType;
        if (hitType != 1) {
            if (hitType == 2 || hitType == 3) {
                return;
            }
            if (hitType == 4) {
                final float halfWidth = this.getWidth() / 2.0f;
                final float halfHeight = this.getHeight() / 2.0f;
                // Scale is the touch distance from the centre over the half-diagonal of the
                // unscaled box; for a 200 by 100 box the half-diagonal is about 111.8, so a touch
                // 167.7 px away gives scale 1.5.
                this.scale = PointF.length(x - this.centerX, y - this.centerY) / PointF.length(halfWidth, halfHeight);
                // atan2 is given x before y, so both angles are measured from the y axis; a touch
                // along the original corner direction, such as (+150, +75) for a 200 by 100 box,
                // gives rotation 0.
                this.rotation = (float) Math.toDegrees(Math.atan2(halfWidth, halfHeight) - Math.atan2(x - this.centerX, y - this.centerY));
                if (this.scale < 0.3f) {
                    this.scale = 0.3f;
                }
                this.updateMatrix();
            }
        }
        else {
            this.move(-dx, -dy);
        }
    }

    public void setShowHandles(boolean showHandles) {
        this.showHandles = showHandles;
    }

    protected void drawContent(final Canvas canvas, final float x, final float y) {
    }

    public int getHeight() {
        return (int) this.bounds.height();
    }

    public void setColor(final int color) {
        this.color = color;
    }

    /**
     * Rebuilds the matrix, although the matrix itself uses scale and not baseScale.
     */
    public void setBaseScale(final float baseScale) {
        this.baseScale = baseScale;
        this.updateMatrix();
    }

    public boolean canRotate() {
        return true;
    }
}
