/*
 * Renders the document background. The background drawable is painted into a fixed-size offscreen
 * bitmap, 720x1280 when a size is 0. That bitmap is then drawn onto the view canvas, fitted and
 * centered by a scale-and-translate matrix. The matrix depends only on document and view size, so
 * setViewSize has to run whenever the view changes. The layer claims no touches.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.dralavo.davinci.R
import kotlin.math.min

/**
 * Description：画布层，含背景色、背景图等
 */

class CanvasLayer(context: Context, private var width: Int, private var height: Int, private var viewWidth: Int, private var viewHeight: Int) : BaseLayer(context) {

    /**
     * Fixed document-size target for the background; its size never changes after construction.
     */
    private var bitmap4: Bitmap =
        Bitmap.createBitmap(if (width == 0) 720 else width,
            if (height == 0) 1280 else height,
            Bitmap.Config.ARGB_8888)
    private var paint = Paint()
    private var background: Drawable? =
        ContextCompat.getDrawable(context,
            R.drawable.bitmap_transparent)
    private val canvas = Canvas(bitmap4)
    private val matrix3: Matrix = Matrix()
    private val srcRect = Rect()
    private val dstRect = Rect()
    private val points = floatArrayOf(0f, 0f, 0f, 0f)

    init {
        updateMatrix()
    }

    /**
     * Fits the document inside the view with one uniform scale and centers it along the axis that
     * has spare room. Example: a 720x1280 document in a 1080x1080 view gives scale 0.84375,
     * translateX 236.25 and translateY 0.
     */
    private fun updateMatrix() {
        val w = if (width == 0) 720 else width
        val h = if (height == 0) 1280 else height
        val scaleX = viewWidth / w.toFloat()
        val scaleY = viewHeight / h.toFloat()
        val scale = min(scaleX, scaleY)
        val translateX = if (scaleX == scale) 0f else viewWidth / 2f - w * scale / 2
        val translateY = if (scaleY == scale) 0f else viewHeight / 2f - h * scale / 2

        matrix3.reset()
        matrix3.setScale(scale, scale)
        matrix3.postTranslate(translateX, translateY)
    }

    fun setViewSize(viewWidth: Int, viewHeight: Int) {
        this.viewWidth = viewWidth
        this.viewHeight = viewHeight
        updateMatrix()
    }

    override fun drawContent(canvas: Canvas) {


        background?.setBounds(0, 0, bitmap4.width, bitmap4.height)
        // this.canvas is the offscreen canvas over bitmap4, not the parameter, so the background
        // is repainted into the bitmap on every draw.
        background?.draw(this.canvas)

        points[0] = 0f
        points[1] = 0f
        points[2] = bitmap4.width.toFloat()
        points[3] = bitmap4.height.toFloat()
        // Maps the bitmap's corners through the fit matrix to get the on-screen rectangle, cut
        // down to whole pixels.
        matrix3.mapPoints(points)
        srcRect.set(0, 0, bitmap4.width, bitmap4.height)
        dstRect.set(points[0].toInt(), points[1].toInt(), points[2].toInt(),
            points[3].toInt())

        // White fills the parts of the view that the fitted bitmap does not cover.
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap4, srcRect, dstRect, paint)
    }

    override fun onTouchMove(event: MotionEvent, x: Float, y: Float) {

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }


}
