/*
 * Draws a bitmap scaled to fit inside a view of the given size, keeping its aspect ratio and
 * centring it along the axis with spare room. updateTransform builds the fit matrix from the
 * current bitmap and view size in init and in setSize. drawContent maps the bitmap corners through
 * that matrix to get the destination rectangle.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.view.MotionEvent

import kotlin.math.min

open class BitmapLayer(
    context: Context,
    private var image: Bitmap?,
    private var viewWidth: Int,
    private var viewHeight: Int
) : BaseLayer(context) {

    private val transform = Matrix() // 把图片按照view的尺寸进行缩放的transform
    private val paint = Paint()

    init {
        updateTransform()
    }

    private var baseWidth = 0

    private var baseHeight = 0

    protected val paint2: Paint
        get() = paint

    private val srcRect = Rect()
    private val dstRect = Rect()

    private val points = floatArrayOf(0f, 0f, 0f, 0f)

    private fun updateTransform() {
        // A null or zero-size bitmap falls back to 720 by 1280, so the scale divisions below never
        // divide by zero.
        baseWidth = if (bitmap?.width == 0) 720 else bitmap?.width ?: 720
        baseHeight = if (bitmap?.height == 0) 1280 else bitmap?.height ?: 1280

        val baseXScale = viewWidth.toFloat() / baseWidth
        val baseYScale = viewHeight.toFloat() / baseHeight
        // The smaller scale makes the whole image fit; e.g. a 1000x1000 view and a 500x250 bitmap
        // give x scale 2 and y scale 4, so scale 2, with x translate 0 and y translate 500 -
        // 250*2/2 = 250, centring the image vertically.
        val baseScale = min(baseXScale, baseYScale)

        val baseXTranslate = if (baseXScale == baseScale) 0f else viewWidth / 2f - baseWidth * baseScale / 2
        val baseYTranslate = if (baseYScale == baseScale) 0f else viewHeight / 2f - baseHeight * baseScale / 2

        transform.reset()
        transform.setScale(baseScale, baseScale)
        transform.postTranslate(baseXTranslate, baseYTranslate)
    }

    override fun drawContent(canvas: Canvas) {
        points[0] = 0f
        points[1] = 0f
        // Corners (0,0) and (width,height) are mapped into view space, and the mapped points
        // become dstRect.
        points[2] = bitmap?.width?.toFloat() ?: 0F
        points[3] = bitmap?.height?.toFloat() ?: 0F
        transform.mapPoints(points)

        srcRect.set(0, 0, bitmap?.width ?: 0, bitmap?.height  ?: 0)
        dstRect.set(points[0].toInt(), points[1].toInt(), points[2].toInt(), points[3].toInt())
        // Throws if no bitmap is set.
        canvas.drawBitmap(bitmap!!, srcRect, dstRect, paint2)
    }

    fun setSize(width: Int, height: Int) {
        this.viewWidth = width
        this.viewHeight = height
        updateTransform()
    }

    /**
     * Assigning a new bitmap does not recompute the transform; that happens only in init and
     * setSize.
     */
    override var bitmap: Bitmap?
        get() = image
        set(bitmap) {
            this.image = bitmap
        }

    override fun onTouchEvent(event: MotionEvent) = false

    override fun onTouchMove(event: MotionEvent, x: Float, y: Float) {
    }
}
