/*
 * Colour taps in either picker go straight to TextColorListener. A tap on the text opens
 * DeTextInputActivity, and a non-empty answer returns through onActivityResult as onTextAdded.
 * applyTextStyle is the way back from the editor: it sets the shown text and both selections.
 */
package com.dralavo.davinci.editor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dralavo.davinci.R
import com.dralavo.davinci.widget.DeColorPickerView

/**
 * The text panel's style area: the current text, its colour picker and its background colour
 * picker. Tapping the text opens the text input to change it.
 */
class TextColorFragment : Fragment() {

    private var listener: TextColorListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.de_fragment_text_color, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<DeColorPickerView>(R.id.textColorPickerView)!!.setOnColorSelectedListener {
            listener?.onTextColorChanged(it)
        }
        view.findViewById<DeColorPickerView>(R.id.bgColorPickerView)!!.setOnColorSelectedListener {
            listener?.onBgColorChanged(it)
        }
        view.findViewById<TextView>(R.id.textContentTv)!!.setOnClickListener {
            // The current text is preset in the input, and -1 leaves its length free.
            DeTextInputActivity.startForResult(this, (it as TextView).text?.toString(), -1, REQ_EDIT_TEXT)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An empty input answers RESULT_CANCELED, so onTextAdded never receives an empty string.
        if (requestCode == REQ_EDIT_TEXT && resultCode == Activity.RESULT_OK) {
            DeTextInputActivity.getResultText(data)?.also {
                listener?.onTextAdded(it)
            }
        }
    }

    /** Shows the text and selects its colours in the two pickers, without notifying the listener. */
    fun applyTextStyle(str: String?, textColor: Int, bgColor: Int) {
        // Does nothing before the view exists or after it is destroyed.
        val view = view ?: return
        view.findViewById<TextView>(R.id.textContentTv)!!.text = str
        // Only a tap calls the pickers' listeners, so applying a style cannot loop back into
        // TextColorListener.
        view.findViewById<DeColorPickerView>(R.id.textColorPickerView)!!.setSelectedColor(textColor)
        view.findViewById<DeColorPickerView>(R.id.bgColorPickerView)!!.setSelectedColor(bgColor)
    }

    fun setListener(listener: TextColorListener?) {
        this.listener = listener
    }

    interface TextColorListener {
        fun onTextColorChanged(color: Int)

        fun onBgColorChanged(color: Int)

        fun onTextAdded(content: String)
    }

    companion object {
        private const val REQ_EDIT_TEXT = 4713
    }
}
