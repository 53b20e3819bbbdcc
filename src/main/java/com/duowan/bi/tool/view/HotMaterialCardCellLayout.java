/*
 * Extends the material card cell with one extra TextView added after the card's own setup. The
 * constructor builds the badge once. bindRankItem first binds the card through the parent's bind
 * and then shows or hides the badge. Because of that, each rebind of a recycled cell resets the
 * badge.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bi.basesdk.pojo.MaterialItem;

/**
 * A material card of the hot list: the card, with the item's place in the list (1, 2, 3...) in a
 * badge at its top left corner.
 */
public class HotMaterialCardCellLayout extends MaterialCardCellLayout {

    private TextView rankView;

    public HotMaterialCardCellLayout(Context context) {
        this(context, null);
    }

    public HotMaterialCardCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes below are in dp scaled by the screen density; at density 3 the base padding is 12
        // px.
        float density = context.getResources().getDisplayMetrics().density;
        rankView = new TextView(context);
        rankView.setTextColor(Color.WHITE);
        rankView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        rankView.setGravity(Gravity.CENTER);
        int padding = (int) (4 * density);
        // Horizontal padding is twice the base and vertical padding is half of it: at density 3
        // that is 24 px left and right and 6 px top and bottom.
        rankView.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(0xFFFF5A3C);
        badge.setCornerRadius(8 * density);
        rankView.setBackground(badge);
        // Hidden until bindRankItem gets a non-null item with a non-negative rank.
        rankView.setVisibility(GONE);
        // Pinned to the top start corner at its own wrapped size.
        addView(rankView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    /**
     * Shows the item with its rank, the 0-based index in the whole list; a negative rank (an item
     * not in the list) shows no badge. A null item hides the cell.
     */
    public void bindRankItem(MaterialItem item, int rank, boolean showTip) {
        bind(item, showTip);
        if (item != null && rank >= 0) {
            // The rank is 0-based, so index 0 shows as "1" and index 9 as "10".
            rankView.setText(String.valueOf(rank + 1));
            rankView.setVisibility(VISIBLE);
        } else {
            rankView.setVisibility(GONE);
        }
    }
}
