/*
 * Draws a circle that fills the view's height, either in a solid color or, when the color is
 * exactly 0, as a cached bitmap of the bitmap_transparent drawable cut to a circle, with an
 * optional stroke ring drawn on top. The color, strokeColor and strokeWidth setters copy their
 * values into the two paints through updatePaints and then invalidate, so onDraw always reads
 * current paints. The mask bitmap is built lazily on the first transparent draw and afterwards
 * rebuilt only when the size changes.
 */
package com.dralavo.davinci.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.dralavo.davinci.R

class DeColorCircleView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val fillPaint: Paint
    private val strokePaint: Paint

    /**
     * Cached circular mask image, null until the first transparent draw after layout gives the
     * view a size.
     */
    private var maskBitmap: Bitmap? = null

    private var transparent = false


    var color: Int = 0xffffffff.toInt()
        get() = field
        set(value) {
            // Only the exact value 0 selects the mask path; other colors with zero alpha still go
            // through the fill paint.
            transparent = value == 0
            field = value
            updatePaints()
            invalidate()
        }

    var strokeColor: Int = Color.TRANSPARENT
        get() = field
        set(value) {
            field = value
            updatePaints()
            invalidate()
        }

    var strokeWidth: Int = 0
        get() = field
        set(value) {
            field = value
            updatePaints()
            invalidate()
        }
    var position = 0

    init {
        fillPaint = Paint()
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = fillPaint.color
        fillPaint.isAntiAlias = true

        strokePaint = Paint()
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokePaint.strokeWidth
        strokePaint.color = strokeColor
    }

    // Builds a circular bitmap filled with the transparent-background drawable.
    private fun createMaskBitmap(): Boolean {
        // Before layout there is no size to draw into, so returning false makes onDraw skip the
        // fill for that frame.
        if (width <= 0 || height <= 0) return false

        // The drawable is first rendered at full view size into a scratch bitmap, which is later
        // copied through the circle.
        val rawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val cvs = Canvas(rawBitmap)
        val draw = ContextCompat.getDrawable(context, R.drawable.bitmap_transparent)
        draw!!.setBounds(0, 0, width, height)
        draw.draw(cvs)

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Assigned before drawing so the same bitmap becomes the cached mask once the circle and
        // copy are done.
        maskBitmap = bitmap

        val paint =
                Paint().apply {
                    color = Color.BLACK
                    style = Paint.Style.FILL
                    isAntiAlias = true
                }
        // Radius is half the height, so in a wider than tall view the circle touches the top and
        // bottom edges.
        canvas.drawCircle(width / 2f, height / 2f, height / 2f, paint)

        val rect = Rect(0, 0, width, height)
        // SRC_IN keeps the scratch pixels only where the black circle already has alpha, leaving
        // the corners transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(rawBitmap, rect, rect, paint)
        return true
    }

    private fun updatePaints() {
        fillPaint.color = color
        strokePaint.strokeWidth = strokeWidth.toFloat()
        strokePaint.color = strokeColor
    }

    override fun onDraw(canvas: Canvas) {
        if (!transparent) {
            canvas.drawCircle(width / 2f, height / 2f, height / 2f, fillPaint)
        } else {
            // Short-circuit evaluation builds the mask only when none is cached; a true result
            // guarantees maskBitmap is set.
            if (maskBitmap != null || createMaskBitmap()) {
                canvas.drawBitmap(maskBitmap!!, 0f, 0f, null)
            }
        }

        if (strokeWidth > 0) {
            // Inset by half the stroke so the ring stays inside the bounds: width 100 and stroke
            // 10 give radius 45, outer edge 50.
            canvas.drawCircle(width / 2f, height / 2f, width / 2f - strokeWidth / 2f, strokePaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A mask is rebuilt only if one already exists at another size; otherwise onDraw creates
        // it on demand.
        if (maskBitmap != null && (maskBitmap!!.width != w || maskBitmap!!.height != h)) {
            createMaskBitmap()
        }
    }
}
