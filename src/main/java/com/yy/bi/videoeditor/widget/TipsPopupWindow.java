/*
 * A popup holding one yellow label. showTips sets its text and positions it above an anchor view,
 * and a tap on the label or outside it closes it.
 */
package com.yy.bi.videoeditor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A one-off hint bubble shown above a view; a tap anywhere closes it.
 */
public class TipsPopupWindow extends PopupWindow {

    private final TextView textView;

    public TipsPopupWindow(Context context) {
        super(context);
        textView = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        textView.setPadding(pad, pad / 2, pad, pad / 2);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(0xE6FFC800);
        textView.setTextColor(Color.BLACK);
        // A tap on the bubble itself closes it. Taps elsewhere are handled by the
        // outside-touchable setting below.
        textView.setOnClickListener(v -> dismiss());
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /** Shows text just above anchor (when anchor is attached to a window). */
    public void showTips(View anchor, String text) {
        textView.setText(text);
        // The text is updated even when the anchor is unattached, but nothing is shown in that
        // case.
        if (anchor.getWindowToken() == null) {
            return;
        }
        // The label has not been laid out before it is shown, so it is measured here to know its
        // height for the offset.
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown places the popup below the anchor, so the offset moves it up by both
        // heights. For example, with an anchor of 100 px and a label of 40 px, the offset is -140
        // and the bubble ends exactly at the anchor's top.
        showAsDropDown(anchor, 0, -anchor.getHeight() - textView.getMeasuredHeight());
    }
}
