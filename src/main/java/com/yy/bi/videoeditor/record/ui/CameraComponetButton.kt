/*
 * Draws a camera-style record button on top of EffectRecordButton's state, using one animFraction
 * value from a ValueAnimator to grow or shrink an inner circle between the idle and recording
 * looks. The base class's recording and recordFinish setters call animateRecordStart and
 * animateRecordEnd. Each of those cancels the previous animator and starts a new one, whose
 * updates write animFraction and redraw the view. The view listens to its own animators, so the
 * animating flag tracks whether one is running. onDraw chooses its branch from recording,
 * drawInner, animating and takeVideo: while recording it adds a light ring and an elapsed-time
 * label, and while a transition runs afterwards the total-time label's alpha follows animFraction.
 */
package com.yy.bi.videoeditor.record.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import com.dralavo.commonutil.util.DensityUtil2
import java.util.Locale
import kotlin.jvm.JvmOverloads

class CameraComponetButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EffectRecordButton(context, attrs, defStyleAttr), Animator.AnimatorListener {

    /**
     * Stroke paint for the full ring, drawn only while recording and underneath the progress arc.
     */
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var animator: ValueAnimator? = null
    /**
     * True from onAnimationStart until the animator ends or is cancelled; onDraw reads it only
     * when not recording, to choose between the transition frame and the static look.
     */
    private var animating: Boolean = false
    /**
     * Filled paint for the circle that replaces innerCirclePaint when drawInner is false.
     */
    private val innerFillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Current animator value, between 0 and 1; it scales the inner circle radius and the label
     * alpha.
     */
    private var animFraction = 0f

    init {
        ringPaint.color = Color.parseColor("#ffF2F5F7")
        ringPaint.strokeWidth = DensityUtil2.dip2px(4f).toFloat()
        ringPaint.style = Paint.Style.STROKE

        innerFillPaint.color = 0x66000000
        innerFillPaint.style = Paint.Style.FILL

        textPaint.textSize = DensityUtil2.dip2px(18f).toFloat()
        textPaint.typeface = Typeface.DEFAULT_BOLD
    }


    override fun animateRecordEnd() {
        // Cancelling while this view is still a listener runs onAnimationCancel, which sets
        // animFraction back to 0; the listeners are removed afterwards so the old animator sends
        // nothing more.
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        animator?.removeAllListeners()

        // Runs animFraction from 1 down to 0, so drawing terms that use 1 - animFraction grow and
        // terms that use animFraction shrink.
        ValueAnimator.ofFloat(1f, 0f).apply {
            repeatCount = 0
            interpolator = LinearInterpolator()
            addUpdateListener {
                animFraction = it.animatedValue as Float
                invalidate()
            }
            addListener(this@CameraComponetButton)
            // With the inner circle shown, the transition is short (100 ms); otherwise it takes
            // 265 ms, and animating and animFraction are set before start so the first frame
            // already draws the full-size fill circle and the full-alpha label.
            if (drawInner) {
                duration = 100
            } else {
                duration = 265
                animating = true
                animFraction = 1f
            }
            start()
        }.also {
            animator = it
        }
    }

    override fun animateRecordStart() {
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        animator?.removeAllListeners()

        // Runs animFraction from 0 to 1 over 200 ms; in the drawInner case, the recording branch
        // of onDraw shrinks the inner circle and shows the label only once the value is exactly 1.
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
            repeatCount = 0
            interpolator = LinearInterpolator()
            addUpdateListener {
                animFraction = it.animatedValue as Float
                invalidate()
            }
            addListener(this@CameraComponetButton)
            start()
        }.also {
            animator = it
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        animating = false
    }

    /**
     * Returns to the idle fraction and redraws; animateRecordStart and animateRecordEnd trigger
     * this on the old animator before they start the next one.
     */
    override fun onAnimationCancel(animation: Animator) {
        animating = false
        animFraction = 0f
        invalidate()
    }

    override fun onAnimationStart(animation: Animator) {
        animating = true
    }

    override fun onDraw(canvas: Canvas) {
        canvas?.save()

        if (recording) {
            // Restores full opacity, because the not-recording branch may have left the alpha
            // faded by animFraction.
            textPaint.alpha = 255

            // Inset by the stroke width so the arc's stroke stays inside the view.
            drawRect.set(outerWidth, outerWidth,
                    viewWidth - outerWidth,
                    viewHeight - outerWidth
            )
            canvas?.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth * 1F / 2 - outerWidth, ringPaint)
            // progress is a 0 to 1 fraction turned into a sweep angle, e.g. 0.25 gives 90 degrees
            // clockwise from the top (-90).
            val value = progress * 360

            canvas?.drawArc(drawRect, -90f, value, false, outerCirclePaint)

            if (drawInner) {
                // The radius is (half width - radius) scaled by 1 - animFraction, so the circle
                // shrinks to nothing as the start animation reaches 1; the label appears only at
                // that exact end value.
                if (animFraction != 1f) {
                    //动画
                    canvas?.drawCircle(viewWidth / 2, viewHeight / 2,
                            (viewWidth * 1F / 2 - radius) * (1f - animFraction),
                            innerCirclePaint)
                } else {
                    if (takeVideo) {
                        textPaint.color = Color.BLACK
                        // Elapsed time is progress * max / 1000 with one decimal, e.g. progress
                        // 0.5 with max 10000 gives "5.0".
                        val s = String.format(Locale.US, "%.1f", progress * max / 1000f)
                        textPaint.getTextBounds(s, 0, s.length, textBounds)
                        val fontMetricsInt = textPaint.fontMetricsInt
                        // Centres the text vertically, e.g. height 200, top -40, bottom 10 gives
                        // (200 - 10 - 40) / 2 + 40 = 115, so the glyphs span 75 to 125 around the
                        // middle at 100.
                        val baseline = (viewHeight.minus(fontMetricsInt.bottom)
                                + fontMetricsInt.top) / 2.toFloat() - fontMetricsInt.top.toFloat()
                        canvas?.drawText(s, (viewWidth / 2 - textBounds.width() / 2).toFloat(), baseline, textPaint)
                    }
                }
            } else {

                // Without the inner circle, a fill circle grows with animFraction instead, and the
                // elapsed label is drawn in white right away.
                canvas?.drawCircle(viewWidth / 2, viewHeight / 2,
                        (viewWidth * 1F / 2 - radius) * animFraction,
                        innerFillPaint)

                textPaint.color = Color.WHITE
                if (takeVideo) {
                    val s = String.format(Locale.US, "%.1f", progress * max / 1000f)
                    textPaint.getTextBounds(s, 0, s.length, textBounds)
                    val fontMetricsInt = textPaint.fontMetricsInt
                    val baseline = (viewHeight.minus(fontMetricsInt.bottom)
                            + fontMetricsInt.top) / 2.toFloat() - fontMetricsInt.top.toFloat()
                    canvas?.drawText(s, (viewWidth / 2 - textBounds.width() / 2).toFloat(), baseline, textPaint)
                }
            }
        } else {
            canvas?.drawCircle(viewWidth / 2, viewHeight / 2,
                    viewWidth * 1F / 2 - outerWidth,
                    outerCirclePaint)

            // Not recording but an animator is running, so a transition frame is drawn instead of
            // the static look.
            if (animating) {
                if (drawInner) {
                    // The radius follows 1 - animFraction, so the circle is full at 0 and gone at
                    // 1; the frame at exactly 1 draws no circle.
                    if (animFraction != 1f) {
                        //动画
                        canvas?.drawCircle(viewWidth / 2, viewHeight / 2,
                                (viewWidth * 1F / 2 - radius) * (1f - animFraction),
                                innerCirclePaint)
                    }
                } else {
                    canvas?.drawCircle(viewWidth / 2, viewHeight / 2,
                            (viewWidth * 1F / 2 - radius) * animFraction,
                            innerFillPaint)
                }

                if (takeVideo) {
                    // Label alpha follows animFraction, e.g. 0.5 gives 127, and the label shows
                    // the total max / 1000 rather than the elapsed time.
                    textPaint.alpha = (animFraction * 255).toInt()
                    val s = String.format(Locale.US, "%.1f", max / 1000f)
                    textPaint.getTextBounds(s, 0, s.length, textBounds)
                    val fontMetricsInt = textPaint.fontMetricsInt
                    val baseline = (viewHeight.minus(fontMetricsInt.bottom)
                            + fontMetricsInt.top) / 2.toFloat() - fontMetricsInt.top.toFloat()
                    canvas?.drawText(s, (viewWidth / 2 - textBounds.width() / 2).toFloat(), baseline, textPaint)
                }
            } else {
                //画静止状态的圆
                if (drawInner) {
                    canvas?.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth * 1F / 2 - radius,
                            innerCirclePaint)
                }
            }
        }

        canvas?.restore()
    }
}
