/*
 * On every draw, drawBlurredView paints the view below into a bitmap the size of this view. onDraw
 * shrinks that bitmap by BLUR_SCALE and stretches it back, then draws it and a dim layer
 * everywhere except a centred circle. cropSize sets both the circle's diameter and the side of the
 * square that getCenterCroppedBitmap cuts from an unblurred copy. The saved crop therefore matches
 * the clear circle.
 */
package com.bi.baseui.blurview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

/**
 * Lies over the avatar being edited: outside a centred circle it shows the view below blurred and
 * dimmed, inside it the view as it is. getCenterCroppedBitmap gives the square around that circle,
 * taken from the view below.
 */
class AvatarEditBlurringView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private var blurredView: View? = null
    /**
     * FILTER_BITMAP_FLAG smooths the small bitmap when it is enlarged, and that smoothing produces
     * the blur.
     */
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val dimPaint = Paint().apply { color = DIM_COLOR }
    private val clipPath = Path()
    private val rect = Rect()

    fun setBlurredView(view: View?) {
        blurredView = view
        invalidate()
    }

    /** Side of the centred square (and diameter of the circle): 80% of the view's shorter side. */
    private fun cropSize(): Int = (Math.min(width, height) * CROP_FRACTION).toInt()

    /** The view below drawn into a bitmap of this view's size; null when there is nothing to draw. */
    private fun drawBlurredView(): Bitmap? {
        val view = blurredView ?: return null
        if (width <= 0 || height <= 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // left and top are relative to each view's parent, so the shift lines up when both views
        // share one. Example: a view starting 10 px above this one is drawn 10 px up.
        canvas.translate((view.left - left).toFloat(), (view.top - top).toFloat())
        view.draw(canvas)
        return bitmap
    }

    /** The square around the circle, from the view below; null when it can't be drawn. */
    fun getCenterCroppedBitmap(): Bitmap? {
        val full = drawBlurredView() ?: return null
        val size = cropSize()
        if (size <= 0) {
            return null
        }
        // Example: a 500 x 400 view gives a size of 320, so the square starts at x 90, y 40.
        val x = (width - size) / 2
        val y = (height - size) / 2
        return Bitmap.createBitmap(full, x, y, size, size)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val full = drawBlurredView() ?: return
        // A cheap blur: scaled down and drawn back up with filtering.
        val small = Bitmap.createScaledBitmap(full, Math.max(1, width / BLUR_SCALE), Math.max(1, height / BLUR_SCALE), true)
        val size = cropSize()
        clipPath.reset()
        clipPath.addCircle(width / 2f, height / 2f, size / 2f, Path.Direction.CW)
        canvas.save()
        // Clipping out the circle leaves its inside undrawn, so the content under this view shows
        // through there.
        canvas.clipOutPathCompat(clipPath)
        rect.set(0, 0, width, height)
        canvas.drawBitmap(small, null, rect, paint)
        canvas.drawRect(rect, dimPaint)
        canvas.restore()
        // Both bitmaps are created anew on every draw and freed here.
        small.recycle()
        full.recycle()
    }

    private fun Canvas.clipOutPathCompat(path: Path) {
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            // clipOutPath exists from API 26. Older versions get the same clip through
            // Region.Op.DIFFERENCE.
            clipOutPath(path)
        } else {
            @Suppress("DEPRECATION")
            clipPath(path, android.graphics.Region.Op.DIFFERENCE)
        }
    }

    companion object {
        private const val CROP_FRACTION = 0.8f
        private const val BLUR_SCALE = 12
        private const val DIM_COLOR = 0x88000000.toInt()
    }
}
