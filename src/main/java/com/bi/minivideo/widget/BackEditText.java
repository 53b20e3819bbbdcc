/*
 * An edit text that handles some keys before the input method sees them. Back is always consumed
 * and reported to the listener once per press, on key down only; volume keys return false so they
 * pass on to normal dispatch.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import com.bi.minivideo.widget.edittext.MentionEditText;

public class BackEditText extends MentionEditText {

    public BackEditText(Context context) {
        super(context);
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backListener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                backListener.onBack(this);
            }
            // Returning true even when no listener is set means the input method never receives
            // the back key.
            return true;
        } else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys skip the superclass pre-IME handling and go on to normal key dispatch.
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        // Every other key is passed on to the default pre-IME handling.
        return super.onKeyPreIme(keyCode, event);
    }

    private BackListener backListener;

    public interface BackListener {
        void onBack(TextView view);
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

}
