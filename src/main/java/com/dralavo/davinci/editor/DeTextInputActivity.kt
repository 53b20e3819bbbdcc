/*
 * Opened by startForResult from a fragment, so the answer reaches that fragment's
 * onActivityResult; the caller reads it back with getResultText, which gives null when no data
 * came back.
 */
package com.dralavo.davinci.editor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dralavo.davinci.R

/**
 * Text input page of the davinci editor: edits a text and returns it; an empty text returns
 * nothing (cancelled).
 */
class DeTextInputActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.de_activity_text_input)
        val editText = findViewById<EditText>(R.id.textInputEt)!!
        // A max length below 1 leaves the length free.
        val maxLength = intent.getIntExtra(EXTRA_MAX_LENGTH, -1)
        if (maxLength > 0) {
            editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
        // On a re-creation the EditText restores its own text, and the intent's text would
        // overwrite the user's edits.
        if (savedInstanceState == null) {
            editText.setText(intent.getStringExtra(EXTRA_TEXT))
            // Puts the cursor after the preset text; a null extra gives an empty text and position
            // 0.
            editText.setSelection(editText.text.length)
        }
        findViewById<android.view.View>(R.id.textInputDoneBtn)!!.setOnClickListener {
            val text = editText.text.toString()
            // Only a zero-length text cancels; spaces alone count as text and are returned.
            if (text.isEmpty()) {
                setResult(Activity.RESULT_CANCELED)
            } else {
                setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_RESULT_TEXT, text))
            }
            finish()
        }
    }

    companion object {
        private const val EXTRA_TEXT = "extra_text"
        private const val EXTRA_MAX_LENGTH = "extra_max_length"
        private const val EXTRA_RESULT_TEXT = "extra_result_text"

        @JvmStatic
        fun startForResult(fragment: Fragment, text: String?, maxLength: Int, requestCode: Int) {
            val intent = Intent(fragment.requireContext(), DeTextInputActivity::class.java)
                .putExtra(EXTRA_TEXT, text)
                .putExtra(EXTRA_MAX_LENGTH, maxLength)
            fragment.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun getResultText(data: Intent?): String? {
            // Null when data is null or holds no text, as after a cancel.
            return data?.getStringExtra(EXTRA_RESULT_TEXT)
        }
    }
}
