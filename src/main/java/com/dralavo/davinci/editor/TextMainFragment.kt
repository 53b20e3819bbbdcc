/*
 * Hosts the add-text button and a child color-picking fragment, and forwards text and color events
 * to a single TextEditListener. The button and openTextInput both start the same text input
 * activity with request code 4712. The addingNewText flag they set decides, in onActivityResult,
 * whether the returned text is reported as new text with fixed colors or as edited text. In either
 * case the text is then pushed back into the child fragment with the colors currently selected in
 * the two picker views.
 */
package com.dralavo.davinci.editor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.button.MaterialButton
import com.dralavo.davinci.R
import com.dralavo.davinci.widget.DeColorPickerView

/**
 * 字帖主界面 Fragment
 */
class TextMainFragment : DeBaseFragment() {

    /** 文字编辑监听 */
    private var listener: TextEditListener? = null

    /** 是否正在新增文字 */
    private var addingNewText = false

    /** 子 Fragment：文本取色区域 */
    private val textColorFragment: TextColorFragment by lazy {
        // Looked up lazily in childFragmentManager and cached for the life of this fragment
        // object. The cast throws if no fragment with that id is present, so the first access must
        // come after the view is created.
        childFragmentManager.findFragmentById(R.id.textColorFragment) as TextColorFragment
    }

    /** 设置监听器 */
    private fun setupListeners() {
        // 添加文字按钮
        requireView().findViewById<MaterialButton>(R.id.btnAddText)!!.setOnClickListener {
            // 显示文字输入界面
            addingNewText = true
            DeTextInputActivity.startForResult(this, "", -1, 4712)
        }

        // Color changes from the child are passed straight through; with a null listener they are
        // dropped.
        textColorFragment.setListener(object : TextColorFragment.TextColorListener {
            override fun onTextColorChanged(color: Int) {
                listener?.onTextColorChanged(color)
            }

            override fun onBgColorChanged(color: Int) {
                listener?.onBgColorChanged(color)
            }

            // After the listener is notified, the text is re-applied to the child with the colors
            // currently selected in the pickers.
            override fun onTextAdded(content: String) {
                listener?.onTextAdded(content)

                // 向 textColorFragment 传入文字和当前颜色
                textColorFragment.applyTextStyle(
                    content,
                    requireView().findViewById<DeColorPickerView>(R.id.textColorPickerView)!!.getSelectedColor(),
                    requireView().findViewById<DeColorPickerView>(R.id.bgColorPickerView)!!.getSelectedColor()
                )
            }
        })
    }

    /** 显示添加文字布局 无渐变效果 */
    fun showAddTextLayout() {
        requireView().findViewById<FrameLayout>(R.id.addTextLayout)!!.apply {
            visibility = View.VISIBLE
        }
    }

    /** 隐藏添加文字布局 */
    fun hideAddTextLayout() {
        requireView().findViewById<FrameLayout>(R.id.addTextLayout)!!.apply {
            visibility = View.GONE
        }
    }

    /** 打开文字输入界面 需要传入要显示的字帖 */
    fun openTextInput(s: String?) {
        // Clearing the flag makes the result arrive through onTextAdded instead of
        // onTextAddedWithColors.
        addingNewText = false
        DeTextInputActivity.startForResult(this, s, -1, 4712)
    }

    /** 接收文字返回数据 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes, cancelled input, or a null text are ignored.
        if (requestCode == 4712 && resultCode == Activity.RESULT_OK) {
            val text = DeTextInputActivity.getResultText(data)
            if (text != null) {
                // 如果 listener 为 null，调用就无效！
                listener?.let {
                    // 0xFF000000 is a Long literal beyond Int range, so toInt() yields the ARGB
                    // int -16777216 (opaque black); 0xFFFFFFFF.toInt() is -1 (opaque white).
                    if (addingNewText) {
                        // 新增文字贴
                        listener?.onTextAddedWithColors(
                            text, // 文字内容
                            0xFF000000.toInt(), // 黑色文字
                            0xFFFFFFFF.toInt() // 白色背景
                        )
                    } else {
                        listener?.onTextAdded(text)
                    }
                }

                // 向 textColorFragment 传入文字和当前颜色
                textColorFragment.applyTextStyle(
                    text,
                    requireView().findViewById<DeColorPickerView>(R.id.textColorPickerView)!!.getSelectedColor(),
                    requireView().findViewById<DeColorPickerView>(R.id.bgColorPickerView)!!.getSelectedColor()
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.de_fragment_text_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupListeners reads the button and the child fragment, so it must run here, after
        // inflation.
        setupListeners()
        initViews()
    }

    /** 向文本取色区域传入文字、文字颜色和背景颜色 */
    fun applyTextStyle(str: String?, textColor: Int, bgColor: Int) {
        // Delegates to the child, which triggers its lazy lookup.
        textColorFragment.applyTextStyle(str, textColor, bgColor)
    }

    /** 设置文字编辑监听 */
    fun setListener(callback: TextEditListener) {
        listener = callback
    }

    private fun initViews() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /** 文字编辑回调 */
    interface TextEditListener {

        /** 文字已添加 */
        fun onTextAdded(text: String)

        /** 新文字已添加，带文字颜色和背景颜色 */
        fun onTextAddedWithColors(text: String, textColor: Int, bgColor: Int)

        /** 文本颜色已更改 */
        fun onTextColorChanged(color: Int)

        /** 背景颜色已更改 */
        fun onBgColorChanged(color: Int)
    }

    companion object {
        /**
         * 创建字帖主界面实例
         * @return 字帖主界面 Fragment
         */
        @JvmStatic
        fun newInstance(): TextMainFragment {
            return TextMainFragment()
        }
    }
}
