/*
 * Clips its image to a rounded rectangle whose four corners can each be rounded or left square.
 * onLayout sizes four corner squares of side 2*radius from the laid-out size. onDraw joins arcs
 * inside those squares, or straight lines to the view's corners, into a path that clips
 * ImageView's normal drawing. onMeasure can also force the height to equal the measured width.
 */
package com.bi.baseui.imageview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import com.bi.baseui.R

open class XuanCornerImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ImageView(context, attrs, defStyle) {

    /**
     * Corner radius in pixels; a change takes effect only at the next onLayout, which rebuilds the
     * corner rectangles.
     */
    var radius: Int = 0
    /**
     * Copies of the width and height, taken in onLayout.
     */
    var viewWidth: Int = 0
    var viewHeight: Int = 0
    /*调用这个会导致width与height相等*/
    var widthEqualHeight: Boolean = false

    val paint = Paint()
    val path = Path()

    /**
     * Bounding squares of the corner arcs, each 2*radius on a side, set in onLayout.
     */
    var upperLeftRectF = RectF(0F, 0F, 0F, 0F)
    var upperRightRectF = RectF(0F, 0F, 0F, 0F)
    var lowerLeftRectF = RectF(0F, 0F, 0F, 0F)
    var lowerRightRectF = RectF(0F, 0F, 0F, 0F)

    /**
     * A disabled corner is drawn as a square corner.
     */
    var enableLeftTopCorner = true
    var enableRightTopCorner = true
    var enableLeftBottomCorner = true
    var enableRightBottomCorner = true

    init {
        this.initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.XuanCornerImageView)
        this.radius = array.getDimensionPixelSize(R.styleable.XuanCornerImageView_radius, 0)
        this.enableLeftTopCorner = array.getBoolean(R.styleable.XuanCornerImageView_enableLeftTopCorner, true)
        this.enableRightTopCorner = array.getBoolean(R.styleable.XuanCornerImageView_enableRightTopCorner, true)
        this.enableLeftBottomCorner = array.getBoolean(R.styleable.XuanCornerImageView_enableLeftBottomCorner, true)
        this.enableRightBottomCorner = array.getBoolean(R.styleable.XuanCornerImageView_enableRightBottomCorner, true)
        this.widthEqualHeight = array.getBoolean(R.styleable.XuanCornerImageView_width_equal_height, false)
        array.recycle()

        this.paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        // The save and restore pair removes the clip after ImageView has drawn.
        canvas.save()

        // rewind clears the path but keeps its storage for the rebuild on each frame.
        path.rewind()
        if (enableLeftTopCorner) {
            // The path runs clockwise from the top-left: -180° starts on the left edge and sweeps
            // 90° to the top. Each arcTo with forceMoveTo false joins the previous point with a
            // straight edge.
            path.addArc(upperLeftRectF, -180F, 90F)
        } else {
            path.moveTo(upperLeftRectF.left, upperLeftRectF.top)
        }
        if (enableRightTopCorner) {
            path.arcTo(upperRightRectF, -90F, 90F, false)
        } else {
            path.lineTo(upperRightRectF.right, upperRightRectF.top)
        }
        if (enableRightBottomCorner) {
            path.arcTo(lowerRightRectF, 0F, 90F, false)
        } else {
            path.lineTo(lowerRightRectF.right, lowerRightRectF.bottom)
        }
        if (enableLeftBottomCorner) {
            path.arcTo(lowerLeftRectF, 90F, 90F, false)
        } else {
            path.lineTo(lowerLeftRectF.left, lowerLeftRectF.bottom)
        }
        path.close()
        // The image is cut to the inside of the closed path, which gives the rounded shape.
        canvas.clipPath(path)

        super.onDraw(canvas)
        canvas.restore()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        viewWidth = width
        viewHeight = height

        upperLeftRectF.left = 0F
        upperLeftRectF.top = 0F
        // With radius 12, the top-left square is 24x24 and holds a quarter circle of radius 12.
        upperLeftRectF.right = 2 * radius.toFloat()
        upperLeftRectF.bottom = 2 * radius.toFloat()

        // Right and bottom squares are measured back from the far edges: width 100 and radius 12
        // give a left edge of 76.
        upperRightRectF.left = (viewWidth - 2 * radius).toFloat()
        upperRightRectF.top = 0F
        upperRightRectF.right = viewWidth.toFloat()
        upperRightRectF.bottom = 2 * radius.toFloat()

        lowerLeftRectF.left = 0F
        lowerLeftRectF.top = (viewHeight - 2 * radius).toFloat()
        lowerLeftRectF.right = 2 * radius.toFloat()
        lowerLeftRectF.bottom = viewHeight.toFloat()

        lowerRightRectF.left = (viewWidth - 2 * radius).toFloat()
        lowerRightRectF.top = (viewHeight - 2 * radius).toFloat()
        lowerRightRectF.right = viewWidth.toFloat()
        lowerRightRectF.bottom = viewHeight.toFloat()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (widthEqualHeight) {
            // After normal measurement, the height is set to the measured width, so a 120x80
            // result becomes 120x120 whatever the height spec was.
            setMeasuredDimension(measuredWidth, measuredWidth)
        }
    }

}
