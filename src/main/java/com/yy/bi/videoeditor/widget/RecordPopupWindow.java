/*
 * A single-action popup built in code, a padded label that closes itself and then reports the tap.
 * As with ImagePopupWindow, setListener also shows it below the anchor, but only once the anchor
 * is attached to a window.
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

import com.yy.bi.videoeditor.R;

/**
 * A small popup over a recorded shot offering to record it again. Setting the listener shows it
 * below its anchor; tapping it closes it and tells the listener.
 */
public class RecordPopupWindow extends PopupWindow {

    public interface ClickListener {
        void onRootClick();
    }

    private final View anchor;
    private ClickListener listener;

    public RecordPopupWindow(Context context, View anchor) {
        super(context);
        this.anchor = anchor;
        TextView root = new TextView(context);
        // Converts 12 dp to pixels. For example, at density 2 the padding is 24 px at the sides
        // and 12 px at the top and bottom.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        root.setPadding(pad, pad / 2, pad, pad / 2);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xE6333333);
        root.setTextColor(Color.WHITE);
        root.setText(R.string.ve_record_again);
        // Dismisses the popup before onRootClick, so the handler runs with it already closed.
        root.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onRootClick();
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The non-null background and outside-touchable setting let a tap outside close the popup,
        // and setFocusable lets the back key close it too.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
        // If the anchor is not yet attached, the listener is kept but the popup is not shown.
        if (anchor != null && anchor.getWindowToken() != null) {
            showAsDropDown(anchor);
        }
    }
}
