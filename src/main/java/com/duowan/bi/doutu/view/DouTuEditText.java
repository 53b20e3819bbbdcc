/*
 * Adds nothing to AppCompatEditText beyond its three constructors, which pass their arguments
 * straight through, so the caption field behaves as a standard edit text.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The caption input of the emoticon editor: a single edit line.
 */
public class DouTuEditText extends AppCompatEditText {

    public DouTuEditText(Context context) {
        super(context);
    }

    public DouTuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DouTuEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
