/*
 * Builds its whole UI in code: a horizontal row with a replace action and a crop action. Both
 * action listeners dismiss the popup before calling the ActionListener, so a handler that opens
 * another screen never finds this popup still showing. setCropImage and setCropText only restyle
 * the crop action. setListener both stores the handler and shows the popup, so it is the last call
 * in setting up.
 */
package com.yy.bi.videoeditor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yy.bi.videoeditor.R;

/**
 * A small popup over an input's image with two actions, replace and crop. Setting the listener
 * shows it below its anchor; choosing an action closes it and tells the listener.
 */
public class ImagePopupWindow extends PopupWindow {

    public interface ActionListener {
        void onReplace();

        void onCrop();
    }

    private final View anchor;
    private final TextView replaceView;
    private final TextView cropView;
    private ActionListener listener;

    public ImagePopupWindow(Context context, View anchor) {
        super(context);
        this.anchor = anchor;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(0xE6333333);
        replaceView = newAction(context, R.string.ve_replace);
        cropView = newAction(context, R.string.ve_crop);
        root.addView(replaceView);
        root.addView(cropView);
        // Dismissing first means the popup is already closed by the time onReplace runs.
        replaceView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onReplace();
            }
        });
        cropView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCrop();
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with setOutsideTouchable, lets a touch outside close the
        // popup. setFocusable lets the back key close it too.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private static TextView newAction(Context context, int textRes) {
        TextView tv = new TextView(context);
        // Converts 12 dp to pixels. For example, at density 3 the padding is 36 px at the sides
        // and 18 px at the top and bottom.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setText(textRes);
        return tv;
    }

    public void setCropImage(int drawableRes) {
        // Places the image above the crop label, replacing any drawables set earlier.
        cropView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
    }

    public void setCropText(int textRes) {
        cropView.setText(textRes);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
        // Without a window token the anchor is not attached yet. The listener is still stored, but
        // nothing is shown, and no later call shows it.
        if (anchor != null && anchor.getWindowToken() != null) {
            showAsDropDown(anchor);
        }
    }
}
