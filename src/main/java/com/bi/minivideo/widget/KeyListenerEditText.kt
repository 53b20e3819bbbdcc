/*
 * An EditText that intercepts the back key before the input method handles it. On the key-down of
 * back it passes itself to the registered callback, and it consumes every back event; other keys
 * pass through unchanged.
 */
package com.bi.minivideo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class KeyListenerEditText : AppCompatEditText {


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Stays null until set. With no listener, back presses are still consumed, just not reported.
     */
    private var keyPressedListener: EditTextCallback? = null

    fun setKeyPressedListener(listener: EditTextCallback) {
        this.keyPressedListener = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyPressedListener != null && event.action == KeyEvent.ACTION_DOWN) {
                keyPressedListener!!.onEditText(this)
            }
            // Returning true for both down and up consumes the whole back press, so the callback
            // fires once per press and the IME never sees it.
            return true
        }
        return false
    }


}
