/*
 * A row that shows one candidate name with a delete button and keeps the name so callers can read
 * it back through getName().
 */
package com.duowan.bi.floatwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.R;

public class FloatWinNameCandidateLayout extends LinearLayout {
    private String name;

    private TextView nameView;
    private View delBtn;

    public FloatWinNameCandidateLayout(Context context) {
        this(context, null);
    }

    public FloatWinNameCandidateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.float_window_name_candidate_layout, this);
        nameView = (TextView) findViewById(R.id.name_tv);
        delBtn = findViewById(R.id.btn_del_name);
    }

    public String getName() {
        return name;
    }

    /**
     * Stores the name and shows it; the TextView decides how a null value is displayed.
     */
    public void setName(String name) {
        this.name = name;
        nameView.setText(name);
    }

    /**
     * The listener is set on the delete button, so the View it receives is that button, not this
     * row.
     */
    public void setOnDelClickListener(OnClickListener onClickListener) {
        delBtn.setOnClickListener(onClickListener);
    }
}
