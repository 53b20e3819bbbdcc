/*
 * Extends the material card cell with a 30 dp delete button in the bottom-right corner. The button
 * is shown only for items whose imgDesc is non-empty, and its click handler comes from
 * setDeleteClickListener.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bi.basesdk.pojo.IData;
import com.duowan.bi.R;
import com.duowan.bi.utils.DensityUtils2;

public class ToolMaterialCardCellLayout extends MaterialCardCellLayout {
    private ImageView deleteButton;

    public ToolMaterialCardCellLayout(Context context) {
        this(context, null);
    }

    public ToolMaterialCardCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolMaterialCardCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        deleteButton = new ImageView(context);
        deleteButton.setImageDrawable(getResources().getDrawable(R.drawable.tool_card_delete));
        deleteButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils2.dpToPx(30), DensityUtils2.dpToPx(30));
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.setMargins(0, 0, DensityUtils2.dpToPx(2), DensityUtils2.dpToPx(5));
        deleteButton.setLayoutParams(params);
        // Added after the parent's own children, so it is drawn on top of them.
        addView(deleteButton);
    }

    @Override
    public void bind(IData item, boolean forceUpdate) {
        // The parent bind runs first, and then the button's visibility is set again on every bind.
        super.bind(item, forceUpdate);
        boolean isCustomSignature = false;
        // A null or empty imgDesc hides the button, so a reused cell never keeps the button from
        // an earlier item.
        if (!TextUtils.isEmpty(item.imgDesc())) {
            isCustomSignature = true;
        }
        deleteButton.setVisibility(isCustomSignature ? VISIBLE : GONE);
    }

    public void setDeleteClickListener(View.OnClickListener clickListener) {
        deleteButton.setOnClickListener(clickListener);
    }
}
