/*
 * Horizontal row of hot sticker-pack tiles for a header, with 10dp side padding and a divider
 * drawn only between tiles. setData replaces all tiles with one DouTuImgSetLayout per set, each
 * sized from the screen width. getImgDataIdAt reads a tile's data id back by position.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.duowan.bi.entity.DouTuHotImgSet;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.DensityUtils2;

import java.util.List;

public class DoutuMainHeaderHotEmoPkgLayout extends LinearLayout {

    public DoutuMainHeaderHotEmoPkgLayout(Context context) {
        this(context, null);
    }

    public DoutuMainHeaderHotEmoPkgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoutuMainHeaderHotEmoPkgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        setDividerPadding(DensityUtils2.dip2px(10.0F, AppUtils.getApplication().getResources().getDisplayMetrics()));
        setDividerDrawable(getResources().getDrawable(R.drawable.doutu_hot_img_item_divider));

        int dp10 = DensityUtils2.dip2px(10.0F, AppUtils.getApplication().getResources().getDisplayMetrics());
        setPadding(dp10,0,dp10,0);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    /**
     * 屏幕宽度减去间隔后的 3/11
     */
    private int calcItemWidth(int pkgCount) {
        // Subtracts pkgCount gaps of 10dp from the screen width, takes an eleventh with integer
        // division, and triples it. Example: on a 1080px screen where 10dp is 30px, four tiles
        // give (1080 - 120) / 11 = 87, so each tile is 261px wide.
        int itemByProportion = (ScreenUtils.getScreenWidth(AppUtils.getApplication()) - pkgCount * DensityUtils2.dip2px(10.0F, AppUtils.getApplication().getResources().getDisplayMetrics())) / 11;
        return 3 * itemByProportion;
    }

    public void setData(List<DouTuHotImgSet> dataSet) {
        // A null list leaves the existing tiles in place, while an empty list removes them all.
        if (dataSet != null) {
            removeAllViews();
            for (DouTuHotImgSet set : dataSet) {
                addView(createSetLayout(set));
            }
        }
    }

    private DouTuImgSetLayout createSetLayout(DouTuHotImgSet entity) {
        DouTuImgSetLayout layout = new DouTuImgSetLayout(getContext());
        // Tiles are always sized for four packs, whatever the list length. The height is the tile
        // width plus 38dp.
        int height = DensityUtils2.dip2px(38.0F, AppUtils.getApplication().getResources().getDisplayMetrics()) + calcItemWidth(4);

        int itemWidth = calcItemWidth(4);
        layout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, height));
        layout.bindData(entity);
        return layout;
    }

    public String getImgDataIdAt(int position) {
        // Returns null when the position is at or past the tile count.
        if(getChildCount() > position) {
            DouTuImgSetLayout layout = (DouTuImgSetLayout) getChildAt(position);
            return layout.getImgDataId();
        }

        return null;
    }
}
