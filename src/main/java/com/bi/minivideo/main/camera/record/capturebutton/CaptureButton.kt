/*
 * Draws a capture button as a frame-indexed animation and plays ranges of those frames. onDraw
 * reads currentFrame and picks an outer ring diameter, an inner rounded-square size, its corner
 * radius and the fill alpha. All sizes are on a 77-unit grid multiplied by the 1dp scale, then
 * fitted to 70% of the view width. startAnimation steps currentFrame with a ValueAnimator at 33 ms
 * per frame, notifying drawListener and invalidating on each new frame. stopAnimation runs before
 * every start and on detach.
 */
package com.bi.minivideo.main.camera.record.capturebutton

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.dralavo.commonutil.util.DensityUtil2
import tv.athena.klog.api.KLog

/**帧动画*/
class CaptureButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var animator: ValueAnimator? = null
    /**
     * Frame that onDraw renders. Setting it directly does not redraw the view; it takes effect at
     * the next invalidate.
     */
    var currentFrame = 0
    private val drawRect = RectF()
    private val fillPaint = Paint()
    private val strokePaint = Paint()
    private val color = Color.parseColor("#FFE000")
    private var running = false
    private val strokeWidth = DensityUtil2.dp2px(2f)
    /**
     * When true, the end of a run snaps currentFrame to the last frame played.
     */
    var fillAfter = true
    /**
     * Number of plays per startAnimation; zero or less means effectively endless.
     */
    var loops = 0
    /**
     * Pixels per grid unit; interpolate and the fixed sizes multiply by it.
     */
    private val scale: Int = DensityUtil2.dp2px(1f)
    var drawListener: DrawListener? = null

    init {
        SizePair(0, 0)
        fillPaint.isAntiAlias = true
        fillPaint.color = color
        fillPaint.style = Paint.Style.FILL

        strokePaint.isAntiAlias = true
        strokePaint.color = color
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth.toFloat()

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        stopAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 按当前关键帧计算外圈直径、内部圆角矩形边长与圆角
        var alpha = 1f
        var radius = 0
        var borderSize = 0
        var borderRadius = 0
        var drawCircle = true
        // Ranges overlap at 16, 26, 41, 48 and 57, and the first matching branch wins. For
        // example, frame 16 takes 7..16 and gets radius interpolate(59, 51, 9, 9) = 51 units.
        // Negative frames match no branch, so all sizes stay 0 and only a stroke-width ring is
        // drawn.
        if (currentFrame >= 0 && currentFrame <= 6) {
            radius = interpolate(47, 59, 6, currentFrame)
            borderSize = interpolate(39, 22, 6, currentFrame)
            borderRadius = interpolate(20, 7, 6, currentFrame)
        } else if (currentFrame in 7..16) {
            radius = interpolate(59, 51, 9, currentFrame - 7)
            borderSize = 22 * scale
            borderRadius = 7 * scale
        } else if (currentFrame in 16..26) {
            radius = interpolate(51, 59, 9, currentFrame - 16)
            borderSize = 22 * scale
            borderRadius = 7 * scale
        } else if (currentFrame in 26..30) {
            radius = 59 * scale
            borderSize = 22 * scale
            borderRadius = 7 * scale
        } else if (currentFrame in 31..34) {
            // Frames 31..34 draw nothing at all.
            drawCircle = false
        } else if (currentFrame in 35..41) {
            radius = interpolate(47, 59, 6, currentFrame - 35)
            borderSize = interpolate(39, 22, 6, currentFrame - 35)
            borderRadius = interpolate(20, 7, 6, currentFrame - 35)
        } else if (currentFrame in 41..48) {
            radius = interpolate(59, 73, 7, currentFrame - 41)
            borderSize = interpolate(22, 0, 7, currentFrame - 41)
            borderRadius = interpolate(7, 0, 7, currentFrame - 41)
            // Fades the inner square, e.g. frame 44 gives 1 - 3/7 ≈ 0.57.
            alpha = 1.0f - (currentFrame - 41) / 7.0f
        } else if (currentFrame in 48..57) {
            radius = interpolate(73, 59, 9, currentFrame - 48)
        } else if (currentFrame in 57..67) {
            radius = interpolate(59, 73, 9, currentFrame - 57)
        } else if (currentFrame >= 67) {
            radius = 73 * scale
        }

        if (!drawCircle) {
            return
        }
        // Alpha applies only to the fill; the ring keeps full opacity.
        fillPaint.alpha = (alpha * 255).toInt()

        val percent = 0.7f
        // Example: width 231 px and scale 3 give 231 / 231 * 0.7 = 0.7, so radius 177 px draws at
        // 123 px.
        val factor = (width / (77f * scale) * percent)
        val drawRadius = (radius * factor).toInt()
        val drawBorderSize = (borderSize * factor).toInt()
        val drawBorderRounds = (borderRadius * factor).toInt()
        val drawStrokeWidth = strokeWidth * factor
        strokePaint.strokeWidth = drawStrokeWidth
        // radius acts as a diameter: half of it plus half the stroke puts the stroke's inner edge
        // on that diameter.
        canvas?.drawCircle(
            width / 2f,
            height / 2f,
            drawRadius / 2f + drawStrokeWidth / 2f,
            strokePaint
        )

        // Frames from 48 onward have borderSize 0, so only the ring is drawn.
        if (drawBorderSize != 0) {
            drawRect.set(
                width / 2f - drawBorderSize / 2f, height / 2f - drawBorderSize / 2f,
                width / 2f + drawBorderSize / 2f, height / 2f + drawBorderSize / 2f
            )
            canvas?.drawRoundRect(
                drawRect, drawBorderRounds.toFloat(),
                drawBorderRounds.toFloat(), fillPaint
            )
        }

        KLog.e("CaptureButton", "draw keyframe = $currentFrame")
    }

    /**
     * Linear step rounded to whole units before scaling. Example: (47, 59, 6, 3) gives 12 * 3 / 6
     * = 6, so 53 * scale.
     */
    private fun interpolate(from: Int, to: Int, duration: Int, currentFrame: Int): Int {
        val front = 1f * (to - from)
        val end = front * currentFrame / duration
        val e = Math.round(end)
        val s = from + e
        return s * scale
    }

    /**
     * Removing listeners keeps a cancelled animator from updating currentFrame or firing callbacks
     * later.
     */
    fun stopAnimation() {
        KLog.e("CaptureButton", "stop animation")
        animator?.cancel()
        animator?.removeAllListeners()
        animator?.removeAllUpdateListeners()
    }

    /**
     * @param drawRange 起始帧与帧数
     * @param reverse 是否倒序播放 */
    fun startAnimation(drawRange: SizePair, reverse: Boolean) {
        stopAnimation()
        val from = drawRange.first
        // drawRange (10, 5) plays frames 10..14; a count of zero or less clamps end to from,
        // giving one frame.
        var end = drawRange.first + drawRange.second - 1
        if (from > end) end = from
        animator = ValueAnimator.ofInt(drawRange.first, end)
        animator?.interpolator = LinearInterpolator()
        // 33 ms per frame, e.g. 5 frames give 165 ms.
        animator?.duration = ((end - from + 1) * 33).toLong()
        // loops n gives n - 1 repeats, so n plays in total.
        animator?.repeatCount = if (loops <= 0) {
            99999
        } else {
            loops - 1
        }

        KLog.e(
            "devuser",
            "from = $from, end = $end, range location = ${drawRange.first}, range = ${drawRange.second}"
        )

        KLog.e("CaptureButton", "draw frame, from $from to $end , reverse = $reverse,".plus(" duration = ${animator?.duration}, range location = ${drawRange.first}, \" +\n").plus("""            "range = ${drawRange.second}"""))
        animator?.addUpdateListener { _ ->
            val currentValue = animator?.animatedValue as Int
            // An integer animator reports the same value on several ticks; only real frame changes
            // notify and redraw.
            if (currentFrame != currentValue) {
                this@CaptureButton.currentFrame = currentValue
                KLog.e(
                            "CaptureButton",
                            "update frame listener = $currentValue"
                        )
                drawListener?.onFrameChanged(this@CaptureButton.currentFrame , reverse)

                invalidate()
            }
        }

        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // cancel() also fires onAnimationEnd on a running animator, so stopping still applies
            // fillAfter. A reversed run ends on from, a forward run on end.
            override fun onAnimationEnd(animation: Animator) {
                running = false
                stopAnimation()
                if (fillAfter) {
                    if (reverse) {
                        currentFrame = from
                    } else {
                        currentFrame = end
                    }
                }
                invalidate()
            }

            override fun onAnimationCancel(animation: Animator) {
                running = false
            }

            override fun onAnimationStart(animation: Animator) {
                running = true
            }
        })
        if (reverse) {
            // reverse() plays the range from end down to from.
            animator?.reverse()
        } else {
            animator?.start()
        }
    }

    /**
     * Receives each new frame and the direction of the run that produced it.
     */
    interface DrawListener{
        fun onFrameChanged(frame: Int , reverse:Boolean)
    }

    companion object
}
