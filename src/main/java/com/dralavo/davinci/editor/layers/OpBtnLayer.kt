/*
 * Draws and hit-tests the control buttons around a layer's bounding rectangle. Subclasses supply
 * the rectangle through getBounds, choose which buttons appear through the getVisibleButtons bit
 * mask, and handle a picked action in onAction, which performAction forwards to. drawButtons draws
 * a dashed outline and an icon centred on each enabled corner. hitTest checks the same corners
 * against a touch point and returns the first matching action flag, or 0.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.dralavo.davinci.R

abstract class OpBtnLayer(context: Context) : BaseLayer(context) {

    abstract fun onAction(action: Int)

    abstract fun getBounds(): RectF

    /**
     * Bit mask of ACTION_* flags; 0 hides every button and makes hitTest return 0.
     */
    protected open fun getVisibleButtons(): Int = ACTION_ALL

    companion object {
        const val ACTION_DELETE = 1
        const val ACTION_COPY = 4
        const val ACTION_FLIP = 8
        const val ACTION_ZOOM = 16
        const val ACTION_PEN = 32
        /**
         * 29 = 1 + 4 + 8 + 16, so by default delete, copy, flip and zoom are shown, but not pen.
         */
        const val ACTION_ALL = 29
    }

    private val mDeleteIcon: Drawable = ContextCompat.getDrawable(context, R.drawable.de_ic_del_layer)!!
    private val mCopyIcon: Drawable = ContextCompat.getDrawable(context, R.drawable.de_ic_copy_layer)!!
    private val mFlipIcon: Drawable = ContextCompat.getDrawable(context, R.drawable.de_ic_h_flip_layer)!!
    private val mZoomIcon: Drawable = ContextCompat.getDrawable(context, R.drawable.de_ic_zoom_layer)!!
    private val mPenIcon: Drawable = ContextCompat.getDrawable(context, R.drawable.de_ic_pen)!!

    private val mPaint = Paint()
    /**
     * The touch target is 30 dp square. mHandleBounds and mHandleRect are scratch objects shared
     * by drawIcon and hitTest, so their contents hold only for the current call.
     */
    private val mHandleSize = 30 * density
    private val mHandleBounds = RectF(0f, 0f, mHandleSize, mHandleSize)
    private val mHandleRect = Rect(0, 0, mHandleSize.toInt(), mHandleSize.toInt())


    /**
     * Created on first use: a white 1 dp stroke, dashed 3 dp on and 3 dp off.
     */
    private val rectPaint: Paint by lazy {
        val paint = Paint()
        paint.color = Color.WHITE
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1 * density
        paint.pathEffect = DashPathEffect(floatArrayOf(3 * density, 3 * density), 0f)
        paint
    }

    fun drawButtons(canvas: Canvas, rect: RectF) {
        val enableOps = getVisibleButtons()
        if (enableOps == 0) {
            return
        }

        canvas.drawRect(rect, rectPaint)
        // 左上角删除按钮
        if (enableOps and ACTION_DELETE != 0) {
            drawIcon(canvas, mDeleteIcon, rect.left, rect.top)
        }
        // 右上角复制按钮
        if (enableOps and ACTION_COPY != 0) {
            drawIcon(canvas, mCopyIcon, rect.right, rect.top)
        }
        // 左下角翻转按钮
        if (enableOps and ACTION_FLIP != 0) {
            drawIcon(canvas, mFlipIcon, rect.left, rect.bottom)
        }
        // 左下角画笔按钮
        if (enableOps and ACTION_PEN != 0) {
            drawIcon(canvas, mPenIcon, rect.left, rect.bottom)
        }
        // 右下角缩放按钮
        if (enableOps and ACTION_ZOOM != 0) {
            drawIcon(canvas, mZoomIcon, rect.right, rect.bottom)
        }
    }

    private fun drawIcon(canvas: Canvas, drawable: Drawable, x: Float, y: Float) {
        // Only BitmapDrawable icons are drawn; any other drawable type is skipped without notice.
        if (drawable is BitmapDrawable) {
            mHandleRect.set(0, 0, drawable.getBitmap().width, drawable.getBitmap().height)
            // Offsetting by half the bitmap's size puts the icon's centre on the corner point.
            mHandleBounds.offsetTo((x - drawable.getBitmap().width / 2), (y - drawable.getBitmap().height / 2))
            canvas.drawBitmap(drawable.getBitmap(), mHandleRect, mHandleBounds, mPaint)
        }
    }

    /**
     * 按钮点击测试
     *
     * @return 点击到的按钮
     */
    fun hitTest(x: Float, y: Float): Int {
        val enableOps = getVisibleButtons()
        if (enableOps == 0) {
            return 0
        }
        // Corners are checked in the order delete, copy, flip, pen, zoom, and the first box that
        // contains the point wins, so flip takes precedence over pen at the shared bottom-left
        // corner.
        val bounds = getBounds()

        // Each box is centred on its corner; e.g. with density 2 the box is 60 px wide, so a
        // bounds.left of 100 gives a horizontal span from 70 to 130.
        if (enableOps and ACTION_DELETE != 0) {
            // 左上角删除按钮
            mHandleBounds.offsetTo(
                (bounds.left - mHandleBounds.width() / 2),
                (bounds.top - mHandleBounds.height() / 2)
            )
            if (mHandleBounds.contains(x, y)) {
                return ACTION_DELETE
            }
        }

        if (enableOps and ACTION_COPY != 0) {
            // 右上角复制按钮
            mHandleBounds.offsetTo(
                (bounds.right - mHandleBounds.width() / 2),
                (bounds.top - mHandleBounds.height() / 2)
            )
            if (mHandleBounds.contains(x, y)) {
                return ACTION_COPY
            }
        }

        if (enableOps and ACTION_FLIP != 0) {
            // 左下角翻转按钮
            mHandleBounds.offsetTo(
                (bounds.left - mHandleBounds.width() / 2),
                (bounds.bottom - mHandleBounds.height() / 2)
            )
            if (mHandleBounds.contains(x, y)) {
                return ACTION_FLIP
            }
        }

        if (enableOps and ACTION_PEN != 0) {
            // 左下角画笔按钮
            mHandleBounds.offsetTo(
                (bounds.left - mHandleBounds.width() / 2),
                (bounds.bottom - mHandleBounds.height() / 2)
            )
            if (mHandleBounds.contains(x, y)) {
                return ACTION_PEN
            }
        }

        if (enableOps and ACTION_ZOOM != 0) {
            // 右下角缩放按钮
            mHandleBounds.offsetTo(
                (bounds.right - mHandleBounds.width() / 2),
                (bounds.bottom - mHandleBounds.height() / 2)
            )
            if (mHandleBounds.contains(x, y)) {
                return ACTION_ZOOM
            }
        }

        return 0
    }

    /**
     * 动作点击
     */
    fun performAction(action: Int) {
        onAction(action)
    }
}
