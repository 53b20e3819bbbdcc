/*
 * Passes each of the three standard view constructors straight to AppCompatTextView and adds no
 * behaviour of its own, so the bubble can be created in code or inflated from layout XML, with or
 * without a default style.
 */
package com.yy.bi.videoeditor.record.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A hint bubble over the effect recorder's preview (how to shoot, how to take the next shot); a
 * tap hides it.
 */
public class RecordTips extends AppCompatTextView {

    public RecordTips(Context context) {
        super(context);
    }

    public RecordTips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordTips(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
