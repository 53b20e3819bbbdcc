/*
 * Base circular record-button view whose public state drives both its drawing and the animation
 * hooks. The recording and recordFinish setters reset or fill the progress and call
 * animateRecordStart or animateRecordEnd, which are empty here and overridden by subclasses. While
 * recording, onDraw draws a progress arc from the top and a countdown of the remaining time;
 * otherwise it draws an outline ring and, optionally, a filled inner circle. Clicks reach
 * PressListener.onClick only when the button is idle, and finishRecording reports onRecordEnd.
 * When cameraComponent is set, the view ignores all touches.
 */
package com.yy.bi.videoeditor.record.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.dralavo.commonutil.util.DensityUtil2
import java.util.Locale
import kotlin.jvm.JvmOverloads

open class EffectRecordButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * 录制是否结束,结束代表进度已经填满
     * */
    var recordFinish: Boolean = false
        set(value) {
            // Order matters: recording = false clears progress and calls animateRecordStart, so
            // fillProgress must come after it, and animateRecordEnd comes last to replace the
            // animation just started.
            field = value

            if (field) {
                recording = false
                fillProgress()
                animateRecordEnd()
            }
            invalidate()
        }

    var recording: Boolean = false
        set(value) {
            // Only a real change does anything; each change, in either direction, clears progress
            // and calls animateRecordStart.
            if (field != value) {
                field = value
                progress = 0f
                animateRecordStart()
                invalidate()
            }
        }

    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Total duration for the labels, divided by 1000 for display, so 1000 shows as "1.0".
     */
    var max = 1000f

    private fun fillProgress() {
        progress = 1f
    }

    /**
     * Does nothing unless recording; it fills progress but leaves recording and recordFinish
     * unchanged, and reports onRecordEnd only if recordFinish is not yet set.
     */
    fun finishRecording() {
        if (recording) {
            fillProgress()
            if (!recordFinish) {
                pressListener?.onRecordEnd()
            }
        }
    }

    var pressListener: PressListener? = null

    /**
     * Back to the idle look: not recording, not finished, no progress.
     */
    fun reset() {
        // Setting recording to false animates only if it was true; progress is cleared again after
        // recordFinish is reset.
        recording = false
        recordFinish = false
        progress = 0f
    }

    interface PressListener {
        fun onRecordEnd()
        fun onClick()
    }

    protected val drawRect = RectF()
    /**
     * The JVM names keep these accessors from clashing with View's getWidth and getHeight; the
     * values come from onSizeChanged and stay 0 until the first layout.
     */
    @get:JvmName("getWidth_2")
    @set:JvmName("setWidth")
    protected var viewWidth: Float = 0f
    @get:JvmName("getHeight_2")
    @set:JvmName("setHeight")
    protected var viewHeight: Float = 0f

    protected val outerCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val innerCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Stroke width of the outline ring, and the inset used for the progress arc.
     */
    protected val outerWidth = DensityUtil2.dip2px(4f).toFloat()
    /**
     * Inset of the inner circle from the edge; the circle's radius is half the width minus this.
     */
    protected val radius = DensityUtil2.dip2px(11f).toFloat()

    protected val textBounds = Rect()

    /**
     * 是否要录像
     * */
    var takeVideo = true

    /**
     * 是否画内部的圆
     * */
    var drawInner: Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    /**
     * 是否是camera的Component按钮.
     * 是的话不接收触摸事件.
     * */
    var cameraComponent: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    init {
        outerCirclePaint.color = Color.parseColor("#ffFFE000")
        outerCirclePaint.style = Paint.Style.STROKE
        outerCirclePaint.strokeWidth = outerWidth

        innerCirclePaint.color = Color.parseColor("#ffFFE000")
        innerCirclePaint.style = Paint.Style.FILL

        textPaint.color = Color.WHITE
        textPaint.textSize = DensityUtil2.dip2px(24f).toFloat()

        setOnClickListener {
            // Clicks are ignored while recording and after the recording has finished.
            if (!recording && !recordFinish) {
                pressListener?.onClick()
            }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Returning false means neither this view nor its click listener receives any touch.
        if (cameraComponent) {
            return false
        }
        return super.dispatchTouchEvent(event)
    }

    open fun animateRecordStart() {

    }

    open fun animateRecordEnd() {

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas?.save()
        if (recording) {
            drawRect.set(0f + outerWidth, 0f + outerWidth,
                    viewWidth - outerWidth,
                    viewHeight - outerWidth
            )
            val value = progress * 360

            canvas?.drawArc(drawRect, -90f, value, false, outerCirclePaint)

            if (takeVideo) {
                // Remaining time, e.g. progress 0.4 with max 5000 gives "3.0"; a value that rounds
                // to "0.0" is shown as "0.1", so the label never reads zero while recording.
                val s = String.format(Locale.US, "%.1f", (1f - progress) * max / 1000f)
                        .let {
                            if (it == "0.0") {
                                "0.1"
                            } else {
                                it
                            }
                        }
                textPaint.getTextBounds(s, 0, s.length, textBounds)
                val fontMetricsInt = textPaint.fontMetricsInt
                val baseline = (viewHeight.minus(fontMetricsInt.bottom)
                        + fontMetricsInt.top) / 2.toFloat() - fontMetricsInt.top.toFloat()
                canvas?.drawText(s, (viewWidth / 2 - textBounds.width() / 2).toFloat(), baseline, textPaint)
            }
        } else {
            //画边框
            canvas?.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth * 1F / 2 - outerWidth, outerCirclePaint)
            //画静止状态的圆
            if (drawInner) {
                canvas?.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth * 1F / 2 - radius, innerCirclePaint)
            }
        }
        canvas?.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Stored as floats for the centre and radius math in onDraw.
        viewWidth = w.toFloat()
        viewHeight = h.toFloat()
    }

    fun setTextColor(color: Int) {
        textPaint.color = color
    }
}
