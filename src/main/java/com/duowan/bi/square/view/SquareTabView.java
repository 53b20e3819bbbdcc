package com.duowan.bi.square.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.wup.ZB.DraftMenu;

public class SquareTabView extends LinearLayout {
    private TextView titleView;
    private View indicator;
    private DraftMenu draftMenu;

    /**
     * Has no context and never assigns titleView or indicator, so setSelected and setText would
     * dereference null fields unless those fields get set.
     */
    protected SquareTabView() {
        super(null);
    }

    public DraftMenu getDraftMenu() {
        return draftMenu;
    }

    /**
     * Selected tabs show 0xffffe000 text with the indicator; unselected tabs show grey text with
     * the indicator hidden, which still keeps its space.
     */
    @Override
    public void setSelected(boolean selected) {
        if (!selected) {
            titleView.setTextColor(0xff999999);
            indicator.setVisibility(View.INVISIBLE);
        } else {
            titleView.setTextColor(0xffffe000);
            indicator.setVisibility(View.VISIBLE);
        }
    }

    public void setText(String text) {
        titleView.setText(text);
    }

}
