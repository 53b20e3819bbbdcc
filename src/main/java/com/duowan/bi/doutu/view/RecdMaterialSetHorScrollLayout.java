/*
 * Home-feed section that shows a title and a sideways-scrolling row of material template cards,
 * plus a button that opens the full category list. setData rebuilds the row from the given strip
 * data. Each card opens its action URL and reports a click event. isScrollTouched tells the parent
 * whether a finger is on the inner scroll view, read from that view's touch flag.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.duowan.bi.R;
import com.duowan.bi.entity.ToolTabStripMaterial;
import com.duowan.bi.entity.ToolTabStripMaterialUnit;
import com.duowan.bi.tool.MaterialAllSortActivity;
import com.duowan.bi.tool.view.MaterialCardCellLayout;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;

public class RecdMaterialSetHorScrollLayout extends LinearLayout implements View.OnClickListener {

    private TextView titleView;
    private LinearLayout contentLayout;
    private RecdMaterialSetHorScrollView scrollView;
    /**
     * Static, so every instance shares one cell size; each constructor recomputes it from the
     * screen width.
     */
    private static int itemWidth, itemHeight;
    private View moreButton;

    public RecdMaterialSetHorScrollLayout(Context context) {
        this(context, null);
    }

    public RecdMaterialSetHorScrollLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.recd_material_set_hor_scroll_layout, this);
        titleView = findViewById(R.id.title_tv);
        contentLayout = findViewById(R.id.content_layout);
        scrollView = findViewById(R.id.hor_scroll_view);
        moreButton = findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);
        itemWidth = calcCellWidth(4);
        // The 40dp added to the width leaves room for the text under each card image.
        itemHeight = itemWidth + DensityUtils.dipToPx(context, 40.0);
    }

    public boolean isScrollTouched() {
        return scrollView.isTouching();
    }

    @Override
    public void onClick(View v) {
        if (v == moreButton) {
            MaterialAllSortActivity.launch(getContext());
            EventReporter.reportEventContent(getContext(), "MaterialAllCategoryClick", "HeaderEntry");
        }
    }

    /**
     * A null argument is ignored and the old cells stay. Otherwise all cells are removed before
     * the new ones are added, so repeated calls do not pile up.
     */
    public void setData(ToolTabStripMaterial data) {
        if (data != null) {
            contentLayout.removeAllViews();
            titleView.setText("\u7d20\u6750\u6a21\u677f");
            for (ToolTabStripMaterialUnit unit : data.getsMaterialList()) {
                contentLayout.addView(createMaterialCell(unit));
            }
        }
    }

    private MaterialCardCellLayout createMaterialCell(ToolTabStripMaterialUnit unit) {
        MaterialCardCellLayout cardCell = new MaterialCardCellLayout(getContext());
        cardCell.setTextStyle(40, 13);
        cardCell.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        cardCell.bind(unit, true);
        cardCell.setPlaceholderImage(R.drawable.doutu_img_loading_bg);
        cardCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.openUrl(getContext(), unit.getsActionUrl());
                EventReporter.reportEventDefault("HomeRecdMaterialItemClick", unit.imgDesc());
            }
        });
        return cardCell;
    }

    /**
     * Takes 3/11 of the width left after num times 10dp. On a 1080 px screen at 30 px per 10dp
     * with num 4: (1080 - 120) / 11 = 87 by integer division, times 3 gives 261 px.
     */
    private int calcCellWidth(int num) {  // 10dp=>px
        int padding = DensityUtils2.dpToPx(10f, AppUtils.getApplication().getResources().getDisplayMetrics());
        int totalW = ScreenUtils.getScreenWidth(AppUtils.getApplication());
        return ((totalW - num * padding) / 11) * 3;
    }
}
