/*
 * Horizontal progress-bar view that draws a background line, a progress line proportional to
 * progress / max, and short marks at accumulated stop points. Setting progress redraws the view.
 * Changing max, recordStop, stopPointList or the colors does not redraw until something else
 * invalidates the view.
 */
package com.yy.bi.videoeditor.record.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dralavo.commonutil.util.DensityUtil2
import kotlin.jvm.JvmOverloads

class RecordProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    var max = 15000f

    var recordStop = true

    private val stopPointWidth = DensityUtil2.dip2px(3f)

    /**
     * Each entry is a segment length in the same units as progress; a mark is drawn at each
     * running sum.
     */
    var stopPointList = arrayListOf<Float>()

    private val paint = Paint()
    var progressColor = Color.parseColor("#FFE000") //进度条颜色
    var progressBgColor = Color.GRAY // 进度条背景颜色
    var stopPointColor = Color.WHITE //记录暂停点的颜色

    init {
        paint.isAntiAlias = true //去锯齿
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //画背景
        paint.color = progressBgColor
        canvas?.drawLine(0f, 0f, width.toFloat(), 0f, paint)

        //画进度
        paint.color = progressColor
        // E.g. progress 7500 of max 15000 on a 300 px view reaches x = 150.
        canvas?.drawLine(0f, 0f, progress / max * width, 0f, paint)

        //画暂停点
        paint.color = stopPointColor

        var pre = 0f
        // Running sum, e.g. [3000, 2000] with max 15000 and width 300 puts marks at 60 and 100 px,
        // each stopPointWidth long.
        stopPointList.forEachIndexed { index, fl ->
            pre += fl
            //录制未停止时不画最后一个暂停点
            if (index == stopPointList.size - 1 && !recordStop) {
                return@forEachIndexed
            }

            // A zero sum, such as from a leading zero-length segment, gets no mark.
            if (pre != 0f && canvas != null) {
                canvas.drawLine(pre / max * width, 0f,
                        pre / max * width + stopPointWidth, 0f, paint)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Lines are drawn at y = 0 with the stroke centred on them, so the stroke needs twice the
        // height for its lower half to fill the view.
        paint.strokeWidth = h * 2.toFloat()
        paint.style = Paint.Style.STROKE
    }
}
