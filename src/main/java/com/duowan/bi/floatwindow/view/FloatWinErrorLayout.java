/*
 * Vertical error panel with a message and a button; the caller sets their text and the button's
 * click handler.
 */
package com.duowan.bi.floatwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.R;

public class FloatWinErrorLayout extends LinearLayout {

    private TextView buttonView;
    private TextView messageView;

    public FloatWinErrorLayout(Context context) {
        // Delegates to the two-argument constructor, which inflates the views the setters use.
        this(context, null);
    }

    public void setErrorText(String message, String buttonText) {
        messageView.setText(message);
        buttonView.setText(buttonText);
    }

    public void setOnBtnRefreshClickListener(OnClickListener listener) {
        buttonView.setOnClickListener(listener);
    }

    public FloatWinErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before the lookups below, or the setters would work on null fields.
        LinearLayout.inflate(context, R.layout.float_win_error_layout, this);
        buttonView = (TextView) findViewById(R.id.fw_empty_btn);
        messageView = (TextView) findViewById(R.id.fw_empty_tv);
        setOrientation(VERTICAL);
    }
}
