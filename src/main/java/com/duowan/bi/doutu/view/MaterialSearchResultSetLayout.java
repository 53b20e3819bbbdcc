/*
 * Horizontal row of material cards for search results, with a divider drawable between cells and
 * 10dp side padding. The constructor sizes a cell once so that three fit the screen width. setData
 * then adds one clickable card per item, each of which opens the material editor for its item.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.R;
import com.duowan.bi.tool.view.MaterialCardCellLayout;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;

import java.util.List;

public class MaterialSearchResultSetLayout extends LinearLayout {
    private Context context;
    private int itemWidth, itemHeight;

    public MaterialSearchResultSetLayout(Context context) {
        this(context, null);
    }

    public MaterialSearchResultSetLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        // Divider padding is 10dp, and the padding below uses the same 10dp value for the left and
        // right edges.
        setDividerPadding(DensityUtils2.dpToPx(10f, AppUtils.getApplication().getResources().getDisplayMetrics()));
        setDividerDrawable(getResources().getDrawable(R.drawable.search_material_item_divider));
        int space10 = DensityUtils2.dpToPx(10f, AppUtils.getApplication().getResources().getDisplayMetrics());
        setPadding(space10, 0, space10, 0);
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Three per row: on a 1080 px screen at 3x density, 10dp is 30 px, so (1080 - 60 - 60) / 3
        // = 320 px wide. The height adds 18dp for the text under the image.
        itemWidth = calcItemWidth(3);
        itemHeight = itemWidth + DensityUtils.dipToPx(context, 18.0);
    }

    /**
     * Subtracts num-1 gaps of 10dp and both 10dp edge paddings from the screen width, then divides
     * evenly. Any num ≤ 0 gives 0 instead of dividing by it.
     */
    private int calcItemWidth(int num) {
        if (num > 0) {
            int dividerW = DensityUtils2.dpToPx(10f, AppUtils.getApplication().getResources().getDisplayMetrics()) * (num - 1);
            int leftW = DensityUtils2.dpToPx(10f, AppUtils.getApplication().getResources().getDisplayMetrics()) * 2;
            return (ScreenUtils.getScreenWidth(AppUtils.getApplication()) - dividerW - leftW) / num;
        }
        return 0;
    }

    /**
     * Appends cards without removing earlier children, so calling it twice shows both sets. All
     * cards share one LayoutParams of the precomputed size.
     */
    public void setData(List<MaterialItem> list) {
        LinearLayout.LayoutParams lp = new LayoutParams(itemWidth, itemHeight);
        for (MaterialItem item : list) {
            MaterialCardCellLayout itemView = createCardCell();
            addView(itemView, lp);
            itemView.bind(item, true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loop variable is captured per card, so each click opens its own item.
                    NavigationUtils.openMaterialEdit(getContext(), item, null, 3, 0);
                }
            });
        }
    }

    private MaterialCardCellLayout createCardCell() {
        MaterialCardCellLayout materialCardCellLayout = new MaterialCardCellLayout(context);
        materialCardCellLayout.setTextStyle(18, 13);
        materialCardCellLayout.setTextColor(0xff666666);
        return materialCardCellLayout;
    }
}
