/*
 * An ImageView showing the focus icon that plays a short focus pulse each time startFocusAnimation
 * is called. It fades in over 200 ms, then scales through 1, 1.1, 0.95, 1, 0.95 over 1200 ms, and
 * then hides itself.
 */
package com.bi.baseui.animatorview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.bi.baseui.R

class CameraFocusAnimatorView : ImageView {

    private var animatorSet : AnimatorSet?=null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        setImageResource(R.drawable.icon_focus)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    /**
     * 设置自己的位置后，随时调用该方法，可以跳动动画
     */
    fun startFocusAnimation(){
        // The set and its listener are built only once and reused, so repeated calls don't add
        // more listeners.
        if(animatorSet == null) {
            animatorSet = AnimatorSet()
            val alphaAnim = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f).apply {
                duration = 200
            }
            val scaleXAnim = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 1.1f, 0.95f, 1f, 0.95f).apply {
                duration = 1200
            }
            val scaleYAnim = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 1.1f, 0.95f, 1f, 0.95f).apply {
                duration = 1200
            }
            animatorSet?.apply {
                // Both scale animators are queued after the fade, so they start together at 200 ms
                // and a full pulse lasts 1400 ms.
                play(alphaAnim).before(scaleXAnim)
                play(alphaAnim).before(scaleYAnim)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // The view is GONE between pulses, so each run must make it visible again.
                        if (visibility != View.VISIBLE) visibility = View.VISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        if (visibility == View.VISIBLE) visibility = View.GONE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        if (visibility == View.VISIBLE) visibility = View.GONE
                    }
                })
            }
        }
        // Cancelling a running pulse fires onAnimationCancel and onAnimationEnd, which set GONE.
        // The start that follows restarts from alpha 0, and its onAnimationStart shows the view
        // again.
        animatorSet?.cancel()
        animatorSet?.start()
    }

}
