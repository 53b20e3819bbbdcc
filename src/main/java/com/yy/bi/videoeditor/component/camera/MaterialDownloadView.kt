/*
 * Shows a spinning download indicator: an image that rotates from 0 to just under 360 degrees
 * every 1.5 seconds and loops until stopped. start() makes the view visible and starts the loop
 * once. stop() cancels the loop and hides the view while it keeps its layout space.
 */
package com.yy.bi.videoeditor.component.camera

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.yy.bi.videoeditor.R

class MaterialDownloadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr) {

    /**
     * Guards start() and stop() so that repeated calls neither restart the animation nor cancel it
     * twice.
     */
    private var running = false
    private val animator : ValueAnimator

    init {
        setImageResource(R.drawable.material_download_progress)

        // Stopping at 359.9 keeps the last frame from showing the same angle as the first frame,
        // 0.
        animator = ObjectAnimator.ofFloat(0.0f, 359.9f).apply {
            interpolator = LinearInterpolator()
            duration = 1500
            repeatCount = ObjectAnimator.INFINITE
            addUpdateListener {
                val value = it.animatedValue as Float
                rotation = value
            }
        }
    }

    fun start() {
        visibility = View.VISIBLE
        if (!running) {
            running = true
            animator.setTarget(this)
            animator.start()
        }
    }

    fun stop() {
        if (running) {
            running = false
            animator.cancel()
            animator.removeAllUpdateListeners()
        }
        visibility = View.INVISIBLE
    }
}
