/*
 * Draws and edits a closed clip outline made of two quadratic Bézier segments and one cubic
 * segment. The outline runs p1 to p2 to p3 and back to p1 through four control points, and all
 * seven points are stored relative to the item's center. The constructor places a default shape
 * near the top-left of the inherited bounds. hitTest picks a handle or a point, storing a hit code
 * in hitType and the touch position, and onDrag uses that code to move one point by mapping the
 * accumulated touch through the inherited matrix. drawContent renders the editable shape and its
 * handles, while getTransformedPoints and drawWithMatrix export the same shape into another
 * coordinate space and draw it with XOR.
 */
package com.duowan.bi.biz.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.duowan.bi.R;
import com.duowan.bi.biz.tool.view.BaseClipItem;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.EventReporter;

public class BezierClipDrawable extends BaseClipItem {

    // 触摸锚点坐标
    protected float pointX1, pointY1, pointX2, pointY2, pointX3, pointY3;
    //指定四边形启始坐标
    private static final float POINT_X_OFFSET = DensityUtils2.dpToPx(60);
    private static final float POINT_Y_OFFSET = DensityUtils2.dpToPx(60);
    // 指定辅助点坐标
    private static final float AUX_X_OFFSET = DensityUtils2.dpToPx(60);
    private static final float AUX_Y_OFFSET = DensityUtils2.dpToPx(120);
    /**
     * Half the side of the square hit box around each point, in the same center-relative units as
     * the point fields and not converted from dp; the box is open, so a touch exactly 40 units
     * away misses.
     */
    private static final float CLICK_OFFSET = 40.0F;

    static {
        DensityUtils2.dpToPx(15);
    }

    // 辅助点坐标
    protected float auxiliaryX1, auxiliaryY1, auxiliaryX2, auxiliaryY2, auxiliaryX3, auxiliaryY3, auxiliaryX4, auxiliaryY4;

    //笔
    private Paint strokePaint;
    /**
     * Two density-independent pixels expressed in pixels (density times 2); it is divided by scale
     * before being used as the stroke width.
     */
    private final float strokeWidth2;

    // 拉伸点
    private Drawable pointDrawable1;
    private Drawable pointDrawable2;
    private Drawable pointDrawable3;
    // 辅助点
    private Drawable pointDrawable4;
    private Drawable pointDrawable5;
    private Drawable pointDrawable6;
    private Drawable pointDrawable7;
    /**
     * Touch position recorded by hitTest when a control point is hit, in the coordinates hitTest
     * receives before the matrix is applied; each move method adds the drag delta to it, so the
     * dragged point is placed at the mapped finger position rather than keeping its offset from
     * the finger.
     */
    private float lastTouchX, lastTouchY;


    /**
     * Reads bounds, centerX, centerY and scale, which must already be set by the superclass
     * constructor, to derive the stroke width and the starting corner.
     */
    public BezierClipDrawable(Context context, Resources resources, int cx, int cy, int handleEdge, int dw, int dh) {
        super(context, resources, cx, cy, handleEdge, dw, dh);
        // Seven separate drawables from one resource, so each can hold its own bounds while
        // drawContent positions it at a different point.
        pointDrawable1 = resources.getDrawable(R.drawable.bezier_path_point);
        pointDrawable2 = resources.getDrawable(R.drawable.bezier_path_point);
        pointDrawable3 = resources.getDrawable(R.drawable.bezier_path_point);
        pointDrawable4 = resources.getDrawable(R.drawable.bezier_path_point);
        pointDrawable5 = resources.getDrawable(R.drawable.bezier_path_point);
        pointDrawable6 = resources.getDrawable(R.drawable.bezier_path_point);
        pointDrawable7 = resources.getDrawable(R.drawable.bezier_path_point);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokeWidth2 = resources.getDisplayMetrics().density * 2;

        // The width is divided by scale and truncated to an int: with density 3 and scale 2 it is
        // (int)(6 / 2) = 3, and once scale exceeds twice the density it becomes 0, which Android
        // draws as a hairline.
        strokePaint.setStrokeWidth((int) (strokeWidth2 / scale));

        // Starting corner in center-relative coordinates: the left edge relative to the center,
        // moved inward by 15dp times scale; with left 100, centerX 250, scale 1 and dpToPx(15)
        // returning 45, x is -105.
        float x = bounds.left - centerX + DensityUtils2.dpToPx(15) * scale;
        float y = bounds.top - centerY + DensityUtils2.dpToPx(15) * scale;
        // 初始化辅助点
        initAuxiliaryPoints(x, y);
    }

    // 重新计算边线
    private void computeBounds() {
        // Takes the smallest and largest x and y over all seven points, including the control
        // points, so the box also covers control points lying off the curve.
        float minX = auxiliaryX1;
        float maxX = auxiliaryX1;
        float minY = auxiliaryY1;
        float maxY = auxiliaryY1;
        if (auxiliaryX2 < minX) minX = auxiliaryX2;
        if (auxiliaryX3 < minX) minX = auxiliaryX3;
        if (auxiliaryX4 < minX) minX = auxiliaryX4;
        if (pointX1 < minX) minX = pointX1;
        if (pointX2 < minX) minX = pointX2;
        if (pointX3 < minX) minX = pointX3;


        if (auxiliaryX2 > maxX) maxX = auxiliaryX2;
        if (auxiliaryX3 > maxX) maxX = auxiliaryX3;
        if (auxiliaryX4 > maxX) maxX = auxiliaryX4;
        if (pointX1 > maxX) maxX = pointX1;
        if (pointX2 > maxX) maxX = pointX2;
        if (pointX3 > maxX) maxX = pointX3;
        // y
        if (auxiliaryY2 < minY) minY = auxiliaryY2;
        if (auxiliaryY3 < minY) minY = auxiliaryY3;
        if (auxiliaryY4 < minY) minY = auxiliaryY4;
        if (pointY1 < minY) minY = pointY1;
        if (pointY2 < minY) minY = pointY2;
        if (pointY3 < minY) minY = pointY3;


        if (auxiliaryY2 > maxY) maxY = auxiliaryY2;
        if (auxiliaryY3 > maxY) maxY = auxiliaryY3;
        if (auxiliaryY4 > maxY) maxY = auxiliaryY4;
        if (pointY1 > maxY) maxY = pointY1;
        if (pointY2 > maxY) maxY = pointY2;
        if (pointY3 > maxY) maxY = pointY3;

        // Grows the box by half a handle's intrinsic width on each side so handles at the extremes
        // stay inside; all seven drawables come from one resource, so the first stands for all.
        int inset = pointDrawable1.getIntrinsicWidth() / 2;



        bounds = new RectF(minX - inset, minY - inset, maxX + inset, maxY + inset);
        // The points are center-relative, so offsetting by the center gives item coordinates; min
        // x -50, max x 130, inset 20 and centerX 200 give left 130 and right 350.
        bounds.offset(centerX, centerY);
    }

    // bezier init
    private void initAuxiliaryPoints(float hw, float hh) {
        // Lays out the default shape from the corner (hw, hh). Taking both 60dp offsets as D and
        // the 120dp offset as 2D: a1 is the corner, p1 is at (hw, hh + D), p2 at (hw + D, hh), a2
        // at (hw + 2D, hh), p3 at (hw + 2D, hh + D), a3 at (hw + 2D, hh + 3D) and a4 at (hw, hh +
        // 3D).
        auxiliaryX1 = hw;
        auxiliaryY1 = hh;

        pointX1 = auxiliaryX1;
        pointY1 = auxiliaryY1 + POINT_Y_OFFSET ;

        pointX2 = pointX1 + POINT_X_OFFSET ;
        pointY2 = auxiliaryY1;

        auxiliaryX2 = pointX2 + AUX_X_OFFSET ;
        auxiliaryY2 = pointY2;

        pointX3 = auxiliaryX2;
        pointY3 = pointY1;

        auxiliaryX3 = pointX3;
        auxiliaryY3 = pointY3 + AUX_Y_OFFSET ;

        auxiliaryX4 = pointX1;
        auxiliaryY4 = pointY1 + AUX_Y_OFFSET ;

        Log.d("DoutuDrawableBase", "mAuxiliaryX1 = " + auxiliaryX1 + ",mAuxiliaryY1 = " + auxiliaryY1);
        Log.d("DoutuDrawableBase", "mAuxiliaryX2 = " + auxiliaryX2 + ",mAuxiliaryY2 = " + auxiliaryY2);
        Log.d("DoutuDrawableBase", "mAuxiliaryX3 = " + auxiliaryX3 + ",mAuxiliaryY3 = " + auxiliaryY3);
        Log.d("DoutuDrawableBase", "mAuxiliaryX4 = " + auxiliaryX4 + ",mAuxiliaryY4 = " + auxiliaryY4);

        Log.d("DoutuDrawableBase", "mPointX1 = " + pointX1 + ",mPointY1 = " + pointY1);
        Log.d("DoutuDrawableBase", "mPointX2 = " + pointX2 + ",mPointY2 = " + pointY2);
        Log.d("DoutuDrawableBase", "mPointX3 = " + pointX3 + ",mPointY3 = " + pointY3);

        float[] f = new float[]{
                auxiliaryX1, auxiliaryY1, auxiliaryX2, auxiliaryY2, auxiliaryX3, auxiliaryY3,
                auxiliaryX4, auxiliaryY4, pointX1, pointY1, pointX2, pointY2, pointX3, pointY3};
        float[] start = new float[]{auxiliaryX1, auxiliaryY1};
    }

    @Override
    public void onDrag(float dx, float dy, float tx, float ty) {
        // The superclass handles the drag first; the branches below act only on hit codes 5 to 11,
        // which hitTestControlPoint sets, so other hit types move no point here.
        super.onDrag(dx, dy, tx, ty);
        if (hitType == 5) {
            // Bounds are recomputed from the positions before this step's move, and then the
            // matching point is moved by the negated tx and ty; codes 5 to 8 select a1 to a4, and
            // 9 to 11 select p1 to p3.
            computeBounds();
            moveAuxiliary1(-tx, -ty);
        } else if (hitType == 6) {
            computeBounds();
            moveAuxiliary2(-tx, -ty);
        }else if (hitType == 7) {
            computeBounds();
            moveAuxiliary3(-tx, -ty);
        }else if (hitType == 8) {
            computeBounds();
            moveAuxiliary4(-tx, -ty);
        }else if (hitType == 9) {
            computeBounds();
            movePoint1(-tx, -ty);
        }else if (hitType == 10) {
            computeBounds();
            movePoint2(-tx, -ty);
        }else if (hitType == 11) {
            computeBounds();
            movePoint3(-tx, -ty);
        }
    }


    public void drawOutline(Canvas canvas, Matrix m) {
        float[] pts = new float[]{centerX, centerY};
        // 映射中心点
        m.mapPoints(pts);

        // Moves the canvas origin to the mapped center, scales by scale over baseScale and
        // rotates, so the center-relative points can be drawn directly; these canvas changes stay
        // in effect after return.
        canvas.translate(pts[0], pts[1]);
        canvas.scale(scale / baseScale, scale / baseScale);
        canvas.rotate(rotation);
        paint.setColor(0xFFFF6464);
        paint.setStyle(Paint.Style.STROKE);


        // Same closed path as drawContent: a quadratic from p1 to p2 bent by a1, a quadratic from
        // p2 to p3 bent by a2, and a cubic from p3 back to p1 shaped by a3 and a4.
        path.reset();
        path.moveTo(pointX1, pointY1);
        path.quadTo(auxiliaryX1, auxiliaryY1, pointX2, pointY2);
        path.quadTo(auxiliaryX2, auxiliaryY2, pointX3, pointY3);
        path.cubicTo(auxiliaryX3, auxiliaryY3, auxiliaryX4, auxiliaryY4, pointX1, pointY1);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean isOutside(float mx, float my) {
        // A hit on any control point counts as inside even where the superclass test would say
        // outside, so points dragged beyond the body can still be grabbed; the hit test also sets
        // hitType as a side effect.
        return hitTestControlPoint(mx, my) ? false : super.isOutside(mx, my);
    }

    /**
     * Returns the seven path points (p1, a1, p2, a2, p3, a3, a4) followed by
     * the bounds (left, top, right, bottom).
     */
    public float[] getTransformedPoints() {
        float left, top, right, bottom;
        // When rotated, the box is replaced by a square centered on the center, whose side is the
        // diagonal of bounds, so it holds the bounds at any angle; a 30 by 40 box becomes a 50 by
        // 50 square.
        if (rotation != 0) {
            float size = (float) Math.sqrt(Math.pow(bounds.width(), 2) + Math.pow(bounds.height(), 2));
            left = centerX - size / 2;
            top = centerY - size / 2;
            right = centerX + size / 2;
            bottom = centerY + size / 2;
        } else {
            left = bounds.left;
            top = bounds.top;
            right = bounds.right;
            bottom = bounds.bottom;
        }
        float[] originPoint = new float[]{left, top, right, bottom};

        // scaleMatrix scales by 1/scale about the center, so its inverse scales by scale; with
        // scale 2 and centerX 100, a left of 80 becomes 100 + (80 - 100) * 2 = 60.
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(1 / scale, 1 / scale, centerX, centerY);
        Matrix scaleMatrixInverse = new Matrix();
        scaleMatrix.invert(scaleMatrixInverse);

        // 缩放到1:1的大小
        scaleMatrixInverse.mapPoints(originPoint);

        PointF[] copyPointF = new PointF[]{
                new PointF(pointX1, pointY1),
                new PointF(auxiliaryX1, auxiliaryY1),
                new PointF(pointX2, pointY2),
                new PointF(auxiliaryX2, auxiliaryY2),
                new PointF(pointX3, pointY3),
                new PointF(auxiliaryX3, auxiliaryY3),
                new PointF(auxiliaryX4, auxiliaryY4)
        };
        // 映射坐标
        float[] copyPolyPoints = new float[(copyPointF.length) * 2];
        for (int i = 0, j = 0; i < copyPointF.length; i++, j += 2) {
            // Shifts each center-relative point back to item coordinates before the inverse
            // mapping.
            copyPolyPoints[j] = copyPointF[i].x + centerX;
            copyPolyPoints[j + 1] = copyPointF[i].y + centerY;
        }
        // The inverse of the inherited matrix takes item coordinates back to the space hitTest
        // receives, reversing the mapping in hitTestControlPoint.
        Matrix display = new Matrix();
        matrix.invert(display);

        display.mapPoints(copyPolyPoints);
        // Appends the 4 box values after the 14 point values, giving 18 floats; the box values are
        // only scaled and are not passed through the inverse matrix.
        float[] allPoint = new float[copyPolyPoints.length + originPoint.length];
        for (int i = 0; i < allPoint.length; i++) {
            if (i < copyPolyPoints.length) {
                allPoint[i] = copyPolyPoints[i];
            } else {
                allPoint[i] = originPoint[i - copyPolyPoints.length];
            }
        }
        return allPoint;
    }


    /**
     * 拉伸辅助点
     */
    public void moveAuxiliary1(float dx, float dy) {
        // Adds the delta to the touch recorded at hit time, maps the result into item space and
        // stores it relative to the center; hitTest must have set lastTouchX and lastTouchY first,
        // and the other six move methods follow the same steps for their own point.
        lastTouchX += dx;
        lastTouchY += dy;

        float[] p = new float[]{lastTouchX, lastTouchY};
        matrix.mapPoints(p);
        auxiliaryX1 = p[0] - centerX;
        auxiliaryY1 = p[1] - centerY;
    }

    public void moveAuxiliary2(float dx, float dy) {
        lastTouchX += dx;
        lastTouchY += dy;

        float[] p = new float[]{lastTouchX, lastTouchY};
        matrix.mapPoints(p);
        auxiliaryX2 = p[0] - centerX;
        auxiliaryY2 = p[1] - centerY;
    }

    public void moveAuxiliary3(float dx, float dy) {
        lastTouchX += dx;
        lastTouchY += dy;

        float[] p = new float[]{lastTouchX, lastTouchY};
        matrix.mapPoints(p);
        auxiliaryX3 = p[0] - centerX;
        auxiliaryY3 = p[1] - centerY;
    }

    public void moveAuxiliary4(float dx, float dy) {
        lastTouchX += dx;
        lastTouchY += dy;

        float[] p = new float[]{lastTouchX, lastTouchY};
        matrix.mapPoints(p);
        auxiliaryX4 = p[0] - centerX;
        auxiliaryY4 = p[1] - centerY;
    }

    /**
     * 拉伸点
     */

    public void movePoint1(float dx, float dy) {
        // Same steps as moveAuxiliary1; because lastTouchX and lastTouchY are shared, each drag
        // step advances whichever point the current hit code selects.
        lastTouchX += dx;
        lastTouchY += dy;

        float[] p = new float[]{lastTouchX, lastTouchY};
        matrix.mapPoints(p);
        pointX1 = p[0] - centerX;
        pointY1 = p[1] - centerY;
    }

    public void movePoint2(float dx, float dy) {
        lastTouchX += dx;
        lastTouchY += dy;

        float[] p = new float[]{lastTouchX, lastTouchY};
        matrix.mapPoints(p);
        pointX2 = p[0] - centerX;
        pointY2 = p[1] - centerY;
    }

    public void movePoint3(float dx, float dy) {
        lastTouchX += dx;
        lastTouchY += dy;

        float[] p = new float[]{lastTouchX, lastTouchY};
        matrix.mapPoints(p);
        pointX3 = p[0] - centerX;
        pointY3 = p[1] - centerY;
    }


    @Override
    public int hitTest(float x, float y) {
        // Checks run in this order: the three corner handles first, then the outside test, which
        // returns false for any control-point hit, then the control points, then the body. Each
        // corner-handle tap also sends a labelled report event.
        if (hitTopLeftHandle(x, y)) {
            hitType = 2;
            EventReporter.reportEventDefault("clipFaceEditOperationBtnClick", "删除");
        } else if (hitTopRightHandle(x, y)) {
            hitType = 3;
            EventReporter.reportEventDefault("clipFaceEditOperationBtnClick", "确认");
        } else if (hitBottomRightHandle(x, y)) {
            hitType = 4;
            EventReporter.reportEventDefault("clipFaceEditOperationBtnClick", "缩放旋转");
        } else if (isOutside(x, y)) {
            hitType = 13;
        } else if (hitTestControlPoint(x, y)) {
            // hitType was already set to a code from 5 to 11 by hitTestControlPoint; only the
            // touch is saved here, as the base for the move methods.
            this.lastTouchX = x;
            this.lastTouchY = y;
        } else if (isInside(x, y)) {
            hitType = 1;
        } else {
            hitType = 0;
        }
        return hitType;
    }

    /**
     * 测试是否点中某个锚点，点中时记录对应的类型
     */
    public boolean hitTestControlPoint(float ex, float ey) {

        // Maps the touch into item space with the inherited matrix and makes it center-relative,
        // matching how the point fields are stored.
        float[] copyPoint = new float[2];
        copyPoint[0] = ex;
        copyPoint[1] = ey;

        matrix.mapPoints(copyPoint);

        float x = copyPoint[0] - centerX;
        float y = copyPoint[1] - centerY;

        //ax1, ay1 ax2, ay2  ax3, ay3  ax4,  ay4 p1 p2 p3
        if (auxiliaryX1 - CLICK_OFFSET < x && x < auxiliaryX1 + CLICK_OFFSET
                && auxiliaryY1 - CLICK_OFFSET < y && y < auxiliaryY1 + CLICK_OFFSET) {

            // Points are tested in the order a1, a2, a3, a4, p1, p2, p3 and the first box
            // containing the touch wins, so where boxes overlap the earlier point is grabbed; a
            // touch 10 units from both a1 and p1 selects a1.
            hitType = 5;
            return true;
        }

        if (auxiliaryX2 - CLICK_OFFSET < x && x < auxiliaryX2 + CLICK_OFFSET
                && auxiliaryY2 - CLICK_OFFSET < y && y < auxiliaryY2 + CLICK_OFFSET) {
            hitType = 6;
            return true;
        }

        if (auxiliaryX3 - CLICK_OFFSET < x && x < auxiliaryX3 + CLICK_OFFSET
                && auxiliaryY3 - CLICK_OFFSET < y && y < auxiliaryY3 + CLICK_OFFSET) {
            hitType = 7;
            return true;
        }

        if (auxiliaryX4 - CLICK_OFFSET < x && x < auxiliaryX4 + CLICK_OFFSET
                && auxiliaryY4 - CLICK_OFFSET < y && y < auxiliaryY4 + CLICK_OFFSET) {
            hitType = 8;
            return true;
        }
        if (pointX1 - CLICK_OFFSET < x && x < pointX1 + CLICK_OFFSET
                && pointY1 - CLICK_OFFSET < y && y < pointY1 + CLICK_OFFSET) {
            hitType = 9;
            return true;
        }

        if (pointX2 - CLICK_OFFSET < x && x < pointX2 + CLICK_OFFSET
                && pointY2 - CLICK_OFFSET < y && y < pointY2 + CLICK_OFFSET) {
            hitType = 10;
            return true;
        }

        if (pointX3 - CLICK_OFFSET < x && x < pointX3 + CLICK_OFFSET
                && pointY3 - CLICK_OFFSET < y && y < pointY3 + CLICK_OFFSET) {
            hitType = 11;
            return true;
        }



        // No point matched, and hitType is left unchanged.
        return false;
    }

    @Override
    protected void drawContent(Canvas canvas, float dx, float dy) {

        // Handle extent in canvas units, shrinking as scale grows: handleSize 40 at scale 2 gives
        // 20, and each handle spans this value on each side of its point.
        int halfHandleSize = (int) ((handleSize / scale));
        // The path is stroked in opaque yellow and then filled with black at alpha 0x80 (about
        // half opacity), both using strokePaint, so strokePaint is left in fill style.
        strokePaint.setColor(0xFFFFE62B);
        strokePaint.setStyle(Paint.Style.STROKE);
        path.reset();
        path.moveTo(pointX1, pointY1);
        path.quadTo(auxiliaryX1, auxiliaryY1, pointX2, pointY2);
        path.quadTo(auxiliaryX2, auxiliaryY2, pointX3, pointY3);
        path.cubicTo(auxiliaryX3, auxiliaryY3, auxiliaryX4, auxiliaryY4, pointX1, pointY1);
        canvas.drawPath(path, strokePaint);

        strokePaint.setColor(0x80000000);
        strokePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, strokePaint);


        // Draws the seven handles over the path, p1 to p3 first and then a1 to a4, with bounds
        // truncated to ints.
        if (showHandles) {
            pointDrawable1.setBounds((int) (pointX1 - halfHandleSize), (int) (pointY1 - halfHandleSize),(int) (pointX1 + halfHandleSize),(int) (pointY1 + halfHandleSize));
            pointDrawable1.draw(canvas);

            pointDrawable2.setBounds((int) (pointX2 - halfHandleSize), (int) (pointY2 - halfHandleSize),(int) (pointX2 + halfHandleSize),(int) (pointY2 + halfHandleSize));
            pointDrawable2.draw(canvas);

            pointDrawable3.setBounds((int) (pointX3 - halfHandleSize), (int) (pointY3 - halfHandleSize),(int) (pointX3 + halfHandleSize),(int) (pointY3 + halfHandleSize));
            pointDrawable3.draw(canvas);

            // 辅助点
            pointDrawable4.setBounds((int) (auxiliaryX1 - halfHandleSize), (int) (auxiliaryY1 - halfHandleSize),(int) (auxiliaryX1 + halfHandleSize),(int) (auxiliaryY1 + halfHandleSize));
            pointDrawable4.draw(canvas);

            pointDrawable5.setBounds((int) (auxiliaryX2 - halfHandleSize), (int) (auxiliaryY2 - halfHandleSize),(int) (auxiliaryX2 + halfHandleSize),(int) (auxiliaryY2 + halfHandleSize));
            pointDrawable5.draw(canvas);

            pointDrawable6.setBounds((int) (auxiliaryX3 - halfHandleSize), (int) (auxiliaryY3 - halfHandleSize),(int) (auxiliaryX3 + halfHandleSize),(int) (auxiliaryY3 + halfHandleSize));
            pointDrawable6.draw(canvas);

            pointDrawable7.setBounds((int) (auxiliaryX4 - halfHandleSize), (int) (auxiliaryY4 - halfHandleSize),(int) (auxiliaryX4 + halfHandleSize),(int) (auxiliaryY4 + halfHandleSize));
            pointDrawable7.draw(canvas);



        }
    }


    @Override
    public void drawWithMatrix(Canvas canvas, Matrix matrix) {

        // Takes the shape in the space before the inherited matrix and maps it through the given
        // matrix; only the first 14 values build the path, in the same segment order as
        // drawContent.
        float[] points = getTransformedPoints();
        Paint pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        // XOR with the default fill style and opaque color: where the filled shape covers opaque
        // pixels they become transparent, and elsewhere the shape is drawn.
        pathPaint.setXfermode(
                new PorterDuffXfermode(PorterDuff.Mode.XOR));

        matrix.mapPoints(points);

        Path propPath = new Path();
        propPath.moveTo(points[0], points[1]);
        propPath.quadTo(points[2], points[3], points[4], points[5]);
        propPath.quadTo(points[6], points[7], points[8], points[9]);
        propPath.cubicTo(points[10], points[11], points[12], points[13], points[0], points[1]);
        canvas.drawPath(propPath, pathPaint);



    }



}
