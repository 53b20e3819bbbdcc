/*
 * Ring-shaped progress view drawing a stroked arc clockwise from twelve o'clock in the paint
 * colour; setting progress or the colour redraws it.
 */
package com.yy.bi.videoeditor.component.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dralavo.commonutil.util.DensityUtil2
import tv.athena.klog.api.KLog

class MaterialDownloadProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * A fraction of a full turn: 0.25 sweeps 90 degrees, and 1 draws a full circle.
     */
    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    var max = 1f

    val drawRectF = RectF()

    val dip4 = DensityUtil2.dp2px(4f).toFloat()

    val drawPaint = Paint()

    init {
        drawPaint.isAntiAlias = true
        drawPaint.color = Color.parseColor("#FFE000")
        drawPaint.strokeWidth = dip4
        drawPaint.style = Paint.Style.STROKE
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        //绘制进度条
        drawRectF.set(dip4 / 2, dip4 / 2, width - dip4, height - dip4)
        canvas?.drawArc(drawRectF, -90F, progress * 360, false,
                drawPaint)
        KLog.e("MaterialDownloadProgress", "angle = ${progress * 360}")
    }

    fun setProgressColor(color: Int) {
        drawPaint.color = color
        invalidate()
    }
}
