/*
 * A full-screen loading overlay built on BaseDialogFragment, showing a title and an image with a
 * linear rotation and no background dim. show2 shows it for an activity and notifies
 * loadingListener. hide stops the spin, notifies loadingListener and hideListener, then dismisses.
 * The rotation is loaded in onViewCreated, started in onResume and cleared in onPause, so it runs
 * only while the fragment is resumed.
 */
package com.bi.baseui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bi.baseui.R
import com.bi.baseui.basecomponent.BaseDialogFragment
import com.yy.mobile.util.log.MLog

/**
 * Description: 抽成一个dialog组件,写到组件里面
 */
class VeLoadingDialog : BaseDialogFragment() {

    interface OnHideListener {
        fun onHide(veLoadingDialog: VeLoadingDialog)
    }

    private var titleText = ""
    private var rootView : View? = null

    private var cancelableOnTouch = false

    private var imageView: View? = null
    /**
     * Assigned in onViewCreated; onResume relies on that having run first.
     */
    private lateinit var anim: Animation
    private var titleView: TextView? = null
    private var loadingListener: LoadingListener? = null

    private var hideListener: OnHideListener? = null

    private fun applyWindowFlags() {

        // The fullscreen flag plus the immersive-sticky UI flags hide the status and navigation
        // bars while loading. A swipe only reveals them briefly.
        dialog?.window?.run {
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )

            val newUiOption: Int = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            decorView.systemUiVisibility = newUiOption
        }

        // Outside taps close the dialog only if cancelableOnTouch is true; it starts false.
        dialog?.setCanceledOnTouchOutside(cancelableOnTouch)
    }

    fun setOnHideListener(hideListener: OnHideListener?) {
            this.hideListener = hideListener
    }

    interface LoadingListener {
        fun onShow()
        fun onDismiss()
    }

    public fun hide() {
            try {
                // Stops the spin, notifies listeners, then dismisses; any exception is logged, not
                // thrown.
                imageView?.clearAnimation()
                loadingListener?.onDismiss()
                hideListener?.onHide(this@VeLoadingDialog)
                dismiss()
                MLog.info(TAG, "Loading Fragment dismiss! Hash: %d Tag:%s", hashCode(), tag)
            } catch (e: Exception) {
                MLog.error(TAG, "loading dialog hide failed:$e")
            }
        }

    fun setTitleText(text: String) {
        titleText = text
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // A transparent window background leaves only the layout's own content visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        rootView = inflater.inflate(R.layout.layout_ve_loading, container, false)
        return rootView
    }

    override fun onPause() {
        super.onPause()
        imageView?.clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        imageView?.startAnimation(anim)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            val params = attributes
            if (params != null) {
                // A dimAmount of 0.0 removes the dim behind the dialog, and reassigning attributes
                // applies it.
                params.dimAmount = 0.0f
                attributes = params
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageView = rootView?.findViewById(R.id.ve_loading_img)
        titleView = rootView?.findViewById(R.id.ve_loading_title)

        anim = AnimationUtils.loadAnimation(context, R.anim.view_rotation_self)
        anim.apply {
                interpolator = LinearInterpolator()
        }

        applyWindowFlags()
        // titleText is copied into the view only here, so setTitleText must be called before the
        // view is created.
        titleView?.text = titleText
    }

    fun show2(activity: FragmentActivity, tag: String) {
        // Nothing is shown for a finishing activity, and listeners are not notified.
        if (activity.isFinishing) {
            return
        }
        try {
            // An empty tag falls back to a default; for example, show2(activity, "") shows under
            // "common_progress_loading".
            val showTag = if (TextUtils.isEmpty(tag)) "common_progress_loading" else tag
            show(activity.supportFragmentManager, showTag)
            // onShow fires once show() returns. show() queues the transaction, so the view may not
            // exist yet.
            loadingListener?.onShow()
        } catch (e: Exception) {
            MLog.error(TAG, "loading dialog show failed:$e")
        }
    }
}
