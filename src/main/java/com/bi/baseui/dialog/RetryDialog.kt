/*
 * A non-cancelable retry prompt. showDialog stores a title, button text and click callback, then
 * shows the fragment under the tag "RetryDialog", and setupViews binds these values once the view
 * exists. The action button runs the callback and closes only when the network is available;
 * otherwise it shows a toast. The close button or Back closes it, and every dismissal runs the
 * optional dismissRunnable. The first onStart uses the full window animation, and later starts use
 * the exit-only one.
 */
package com.bi.baseui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.bi.basesdk.util.NetworkUtil
import com.bi.baseui.R
import com.bytedance.bdtracker.ToastHelper

import tv.athena.util.RuntimeInfo

class RetryDialog : DialogFragment() {

    companion object

    private var clicked: Boolean = false

    private var title = ""

    private var btnText = ""

    /**
     * Cleared in onDestroy. onCreate reads a null value after a state restore as a recreated
     * instance.
     */
    private var clickRunnable: Runnable? = null

    private var dismissRunnable:Runnable? = null


    /**
     * Turns true on the first onStart, which selects the exit-only animation for every later
     * onStart of this instance.
     */
    private var animationApplied = false

    private fun setupViews(view: View) {
        // The !! calls mean the layout must contain btn_close, title and btn_text, or setupViews
        // throws.
        view.findViewById<View>(R.id.btn_close)!!.setOnClickListener {
            dismiss()
        }

        view.findViewById<TextView>(R.id.title)!!.text = title

        val textBtn = view.findViewById<TextView>(R.id.btn_text)!!
        textBtn.text = btnText
        textBtn.setOnClickListener {
            // When offline, the tap only shows a toast: the callback does not run and the dialog
            // stays open.
            if (NetworkUtil.isNetworkAvailable(RuntimeInfo.sAppContext)){
                clickRunnable?.run()
                clicked = true
                dismiss()
            } else {
                ToastHelper.showToastRes(R.string.no_net)
            }
        }
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.run {
            window?.run {
                setLayout(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
            }
            // A dimAmount of 0.7 darkens the screen behind the dialog, and reassigning attributes
            // makes the window apply it.
            val params = window?.attributes
            params?.dimAmount = 0.7f
            window?.attributes = params
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated instance has no texts or callbacks, so it closes instead of showing empty.
        if (savedInstanceState != null && clickRunnable == null) {
            dismissAllowingStateLoss()
        }
    }

    @SuppressLint("CheckResult")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.window?.run {
            setGravity(Gravity.CENTER)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // requestFeature must be called before the content is set, which is why it happens
            // here in onCreateDialog.
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                dialog?.setOnKeyListener(null)
                dismissAllowingStateLoss()
                true
            } else {
                false
            }
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_dialog_retry, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        clickRunnable = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal path: Back, the close button and a successful retry tap.
        dismissRunnable?.run()
    }

    override fun onStart() {
        super.onStart()
        if (!animationApplied) {
            animationApplied = true
            dialog?.window?.run {
                setWindowAnimations(com.bi.baseui.R.style.DialogAnimation)
            }
        } else {
            dialog?.window?.run {
                setWindowAnimations(com.bi.baseui.R.style.DialogAnimationOnlyExit)
            }

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    fun showDialog(
        fragmentManager: FragmentManager,
        clickRunnable: Runnable,
        title: String,
        btnText: String,
        imgId: Int,
        triggerCondition: Int,
        triggerPriority: Long,
        templateId: String
    ) {

        // Fields must be set before show(), because setupViews reads them only once the view is
        // created. setCancelable(false) leaves Back to the key listener.
        this.clickRunnable = clickRunnable
        this.title = title
        this.btnText = btnText
        setCancelable(false)
        show(fragmentManager, "RetryDialog")
    }

    fun showDialog(
        fragmentManager: FragmentManager,
        clickRunnable: Runnable,
        dismissRunnable:Runnable?,
        title: String,
        btnText: String,
        imgId: Int,
        triggerCondition: Int,
        triggerPriority: Long,
        templateId: String
    ){
        this.clickRunnable = clickRunnable
        // Same as the first overload, plus a dismissRunnable that onDismiss runs.
        this.dismissRunnable = dismissRunnable
        this.title = title
        this.btnText = btnText
        setCancelable(false)
        show(fragmentManager, "RetryDialog")
    }

    fun showDialog(
        fragmentManager: FragmentManager,
        clickRunnable: Runnable,
        title: String,
        btnText: String,
        isRetry: Boolean,
        imgId: Int,
        triggerCondition: Int,
        triggerPriority: Long,
        templateId: String
    ) {

        // Behaves like the first overload.
        this.clickRunnable = clickRunnable
        this.title = title
        this.btnText = btnText
        setCancelable(false)
        show(fragmentManager, "RetryDialog")
    }
}
