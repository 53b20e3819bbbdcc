/*
 * Builds a tab from code as a vertical title over a 2dp indicator bar. setSelected switches the
 * title between yellow with a visible bar and grey with a hidden bar.
 */
package com.duowan.bi.square.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.wup.ZB.DraftMenu;

public class SquareTabView extends LinearLayout {
    private TextView titleView;
    private View indicator;
    private DraftMenu draftMenu;

    /**
     * Shows the title above the indicator, a 2dp bar in the selected text colour.
     */
    protected SquareTabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        addView(titleView);
        indicator = new View(context);
        indicator.setBackgroundColor(0xffffe000);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils2.dip2px(2f)));
    }

    public DraftMenu getDraftMenu() {
        return draftMenu;
    }

    /**
     * Only the title colour and the bar change here.
     */
    @Override
    public void setSelected(boolean selected) {
        if (!selected) {
            titleView.setTextColor(0xff999999);
            // INVISIBLE, not GONE, keeps the bar's 2dp of space, so the title doesn't move when
            // the selection changes.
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
