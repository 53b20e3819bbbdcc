/*
 * Footer for the float window list whose hint text and background follow the footer state.
 * createContentView inflates the footer layout, adds it to this view, keeps its hint TextView and
 * returns the inner content view to the base class; setState then restyles the hint.
 */
package com.duowan.bi.floatwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.plalistview.XListViewFooterBase;

public class FWPLAFooter extends XListViewFooterBase {

    private TextView hintView;

    public FWPLAFooter(Context context) {
        super(context);
    }

    public FWPLAFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createContentView() {
        View footerView = LayoutInflater.from(context).inflate(R.layout.fw_material_list_footer, null);
        View contentView = footerView.findViewById(R.id.content_view);
        hintView = (TextView) footerView.findViewById(R.id.hint_view);

        addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));

        return contentView;
    }

    /**
     * Uses hintView, so it must run after createContentView. State 1 keeps the current hint, 2
     * shows a progress text on white, 3 an end text on a transparent background, and any other
     * value a tap prompt with a selector background.
     */
    @Override
    public void setState(int state) {
        super.setState(state);

        switch (state) {
            case 1:
                break;
            case 2:
                hintView.setText("制作中...");
                hintView.setBackgroundColor(0xFFFFFFFF);
                break;
            case 3:
                hintView.setText("没有了");
                hintView.setBackgroundColor(0x00FFFFFF);
                break;
            default:
                hintView.setText("点击查看更多");
                hintView.setBackgroundResource(R.drawable.fw_material_footer_bg_selector);
                break;
        }
    }
}
