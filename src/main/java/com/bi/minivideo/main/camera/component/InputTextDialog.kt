/*
 * Shows a bottom dialog with a single text field, built in init by setting up the window,
 * inflating the layout and binding views. Each show() refills the text and hint and raises the
 * keyboard after a delay. It then watches layout height changes to cancel the dialog when the
 * keyboard drops. Input passes the optional pattern filter and a 50-character cap. Confirming by
 * button or IME done hands the text to the listener. Hiding the keyboard later clears that
 * listener.
 */
package com.bi.minivideo.main.camera.component

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bi.minivideo.main.R
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.ui.utils.DimensUtils
import com.yy.mobile.util.ImeUtil
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import java.util.regex.Pattern

/**
 * 文本输入弹框
 */
class InputTextDialog(context: Context) : Dialog(context, R.style.bottomDialog) {

    /**
     * Set to null once a keyboard-hide result arrives, so it must be set again before a later
     * showing to receive callbacks.
     */
    var listener: InputTextListener? = null
    private lateinit var inputText: EditText
    private lateinit var btnCancel: ImageView
    private lateinit var btnConfirm: ImageView
    /**
     * When set, only the characters it matches in each edit are kept; null leaves input
     * unfiltered.
     */
    var pattern: Pattern? = null
    var keyboardHeight = 0 // 上次测量的弹框视图高度
    val contentView: View  // 弹框视图

    var text: String = "" //编辑框默认文案
    var hint: String = "" // 编辑框提示文案

    /**
     * Height changes no larger than this, in pixels, are ignored when deciding whether the
     * keyboard moved.
     */
    val keyboardThreshold = DimensUtils.dip2pixel(context, 100f)  // 键盘弹起判断阈值

    /**
     * setupWindow must run before setContentView, because Window.requestFeature fails once content
     * has been added.
     */
    init {
        // 初始化 window
        setupWindow()
        contentView = View.inflate(context, R.layout.dialog_lua_input_text, null)
        setContentView(contentView)
        bindViews(contentView)
    }

    /**
     * The listener is cleared only when the asynchronous hide result comes back, so onConfirm
     * still reaches it here.
     */
    private fun submit() {
        hideKeyboard()
        listener?.onConfirm(inputText.text.toString())
        dismiss()
    }

    /**
     * 隐藏键盘
     */
    private fun hideKeyboard() {
        val basicConfig = BasicConfig.getInstance()
        MLog.info("InputTextDialog", "check Ime active ${ImeUtil.isImeActive(basicConfig.appContext)}")
        // The receiver captures the listener before clearing it, so the main-thread post can still
        // call onKeyboardHidden.
        ImeUtil.hideIME(context, inputText, object : ResultReceiver(null) {
            protected override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                MLog.info("InputTextDialog", "onHideImeResult $resultCode $resultData")
                val hiddenListener = listener
                if (resultCode == InputMethodManager.RESULT_HIDDEN) {
                    YYTaskExecutor.postToMainThread {
                        hiddenListener?.onKeyboardHidden()
                    }
                }
                // This happens for every result code, not only RESULT_HIDDEN.
                listener = null
            }
        })
    }

    /**
     * window 显示设置
     */
    private fun setupWindow() {
        window!!.let {
            it.requestFeature(Window.FEATURE_NO_TITLE)
            // 设置弹出动画
            it.setWindowAnimations(R.style.input_dialog_animation);
        }
    }

    private fun updateConfirmButton() {
        // Enabled only when the text has a non-whitespace character; for example, "  " trims to
        // length 0 and disables it.
        val isEnabled = (inputText.text?.trim()?.length ?: 0) > 0
        if (btnConfirm.isEnabled != isEnabled) {
            btnConfirm.isEnabled = isEnabled
            if (isEnabled) {
                btnConfirm.setImageResource(R.drawable.edit_ico_done)
            } else {
                btnConfirm.setImageResource(R.drawable.edit_ico_done_disable)

            }
        }
    }

    /**
     * Also reached by a touch outside the dialog, by the cancel button and by the layout listener
     * when the keyboard drops.
     */
    override fun cancel() {
        hideKeyboard()
        listener?.onCancel()
        super.cancel()
    }

    override fun show() {
        super.show()
        //每次展示都设置默认文案
        inputText.hint = hint
        // setText runs the TextWatcher, so the confirm button state and onTextChanged2 follow the
        // default text.
        inputText.setText(text)
        inputText.setSelection(inputText.text.length)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // 延迟弹出键盘
        inputText.postDelayed({ ImeUtil.showIME(context, inputText, 1) }, 100)
        // Compares the content height with the previous layout pass. A rise above the threshold
        // means the keyboard closed and cancels the dialog. With a 300px threshold, 1200 to 1900
        // cancels, while 1900 to 1200 only logs. When keyboardHeight is 0, the pass only records
        // the height.
        inputText.viewTreeObserver.addOnGlobalLayoutListener {
            val height = contentView.measuredHeight
            if (keyboardHeight > 0 && Math.abs(height - keyboardHeight) > keyboardThreshold) {
                if (height > keyboardHeight) { //键盘隐藏了
                    MLog.info("InputTextDialog", "KeyBoard Hidden")
                    cancel()
                } else {
                    MLog.info("InputTextDialog", "KeyBoard Show")
                }
            }
            keyboardHeight = height
        }
    }


    private fun bindViews(view: View) {
        inputText = view.findViewById<View>(R.id.input_text) as EditText
        btnCancel = view.findViewById<View>(R.id.img_cancel) as ImageView
        btnConfirm = view.findViewById<View>(R.id.img_confirm) as ImageView
        setCanceledOnTouchOutside(true)
        inputText.isFocusableInTouchMode = true
        inputText.isFocusable = true
        inputText.setImeActionLabel(context.getString(R.string.done), EditorInfo.IME_ACTION_DONE)
        // IME done submits only when the trimmed text is non-empty; returning false otherwise
        // leaves the action to default handling.
        inputText.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val inputText = inputText.text
                if (!TextUtils.isEmpty(inputText.trim().toString())) {
                    submit()
                    return@OnEditorActionListener true
                }
            }
            false
        })
        // 按 pattern 过滤输入，并限制 50 个字
        val emojiFilter: InputFilter = InputFilter { source, start, end, dest, dstart, dend ->
            val ptn = pattern ?: return@InputFilter null
            val sb = StringBuilder()
            val m = ptn.matcher(source.toString())
            while (m.find()) {
                sb.append(m.group())
            }
            MLog.info("InputTextDialog", "InputFilter: $source -> $sb ")
            // Equal lengths mean every character matched, and null accepts the source unchanged.
            if (sb.length == source?.length) null else sb.toString()
        }
        val maxLen = InputFilter.LengthFilter(50)
        // The pattern filter runs first, so the 50-character cap applies to its output.
        inputText.filters = arrayOf(emojiFilter, maxLen)
        inputText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(edit: Editable?) {
                updateConfirmButton()
                var inputText = inputText.text.toString()
                if (TextUtils.isEmpty(inputText)) {
                    // An empty field is reported as a single space, never as an empty string.
                    inputText = " "
                }
                listener?.onTextChanged2(inputText)
            }
        })
        btnConfirm.setOnClickListener { submit() }
        btnCancel.setOnClickListener { cancel() }
    }


    /**
     * 文本框监听器
     */
    interface InputTextListener {
        /**
         * Called after every edit, including the one that setText makes in show().
         */
        fun onTextChanged2(text: String)
        //键盘隐藏了
        fun onKeyboardHidden()
        fun onConfirm(text: String)
        /**
         * Called from cancel() before the dialog itself is cancelled.
         */
        fun onCancel()
    }
}
