/*
 * An image button whose play or pause look is kept in the selected state, so callers switch looks
 * with two calls and never set the drawables themselves.
 */
package com.yy.bi.videoeditor.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The preview's play button: showPaused() shows it as paused (ready to play), showPlaying() as playing. The state is
 * the view's selected state, so a state-list image can draw both.
 */
public class VePlayButton extends AppCompatImageView {
    public VePlayButton(Context context) {
        super(context);
    }

    public VePlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All three standard view constructors are present so the button can be inflated from XML with
     * or without a style.
     */
    public VePlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the paused state. */
    public void showPaused() {
        setSelected(false);
    }

    /** Shows the playing state. */
    public void showPlaying() {
        setSelected(true);
    }
}
