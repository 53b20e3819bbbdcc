/*
 * Adds nothing to AppCompatSeekBar. Its three constructors pass straight through, so it inflates
 * from layouts with or without a default style attribute and behaves as the plain seek bar.
 */
package com.bi.baseui.seekbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The seek bar of the beauty and filter panels; a plain SeekBar that layouts can style.
 */
public class InheritedSeekBar extends AppCompatSeekBar {

    public InheritedSeekBar(Context context) {
        super(context);
    }

    public InheritedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InheritedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
