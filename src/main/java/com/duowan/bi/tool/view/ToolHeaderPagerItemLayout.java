/*
 * Lays out material cards in a grid of three per row, with dividers between rows and between
 * cells. setItems splits the list into slices of three and hands each slice to fillRow. fillRow
 * reuses the rows and cells kept in the rows field and creates a row of three cells only when none
 * exists at that index. Clicks open the item's action URL, and the position stored by setIndex
 * decides whether the click is also reported as an event.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.duowan.bi.R;
import com.duowan.bi.entity.ToolTabStripMaterialUnit;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tool界面tab中的header: material
 */

public class ToolHeaderPagerItemLayout extends LinearLayout implements View.OnClickListener {

    private int cellWidth;
    private int cellHeight;
    /**
     * This list only grows: rows are never removed, only hidden when the data needs fewer.
     */
    private ArrayList<LinearLayout> rows = new ArrayList<>();
    /**
     * Set from outside through setIndex. onClick reports an event only when it is 0.
     */
    private int selectedIndex;
    private Context context;

    public ToolHeaderPagerItemLayout(Context context) {
        this(context, null);
    }

    public ToolHeaderPagerItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolHeaderPagerItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
        setDividerDrawable(getResources().getDrawable(R.drawable.tool_material_horizontal_divider));
        setDividerPadding(DensityUtils2.dpToPx(10));
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        computeSizes();
    }

    private void computeSizes() {
        // Three columns share the screen width less four 10dp gaps.
        cellWidth = (ScreenUtils.getScreenWidth(AppUtils.getApplication()) - DensityUtils2.dpToPx(10, AppUtils.getApplication().getResources().getDisplayMetrics()) * 4) / 3;
        cellHeight = DensityUtils2.dpToPx(124);
    }

    @NonNull
    private LinearLayout createRow() {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.setDividerPadding(DensityUtils2.dpToPx(10));
        row.setDividerDrawable(getResources().getDrawable(R.drawable.tool_material_vertical_divider));
        row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private MaterialCardCellLayout createCell() {
        MaterialCardCellLayout cell = new MaterialCardCellLayout(context);
        cell.setTextSize(14);
        cell.setTextHeight(22);
        return cell;
    }

    /**
     * A null or empty list makes the whole view INVISIBLE, keeping its space, and leaves the old
     * rows as they were. Example: 7 items give ceil(7/3) = 3 rows holding items 0 to 2, 3 to 5 and
     * 6, and any older rows from index 3 up are set GONE.
     */
    public void setItems(ArrayList<ToolTabStripMaterialUnit> datas) {
        if (datas == null || datas.size() == 0) {
            setVisibility(View.INVISIBLE);
            return;
        }
        setVisibility(View.VISIBLE);

        int len = datas.size();
        int col = datas.size();
        int rowLen = (int) Math.ceil(col / 3.0);

        for (int i = 0; i < rowLen; i++) {
            int end = (i == rowLen - 1) ? len : ((i + 1) * 3);
            // The last slice runs to the end of the list, so it can hold one to three items.
            List<ToolTabStripMaterialUnit> items = datas.subList(i * 3, end);
            fillRow(i, items);
            rows.get(i).setVisibility(View.VISIBLE);
        }
        for (int i = rowLen; i < rows.size(); i++) {
            rows.get(i).setVisibility(View.GONE);
        }

    }

    /**
     * Rows and their 3 cells are created once and reused across calls. Extra cells in a row are
     * hidden. Rows beyond the new data count are hidden by setItems.
     */
    private void fillRow(int index, List<ToolTabStripMaterialUnit> items) {

        ArrayList<MaterialCardCellLayout> datas = new ArrayList<>();
        // A row at this index from an earlier call supplies its existing cells. Indexes line up
        // because setItems fills rows in order and a new row is appended only when index equals
        // rows.size().
        LinearLayout row = (index < rows.size()) ? rows.get(index) : null;
        if (row != null) {
            int childCount = row.getChildCount();
            for (int i = 0; i < childCount; i++) {
                datas.add((MaterialCardCellLayout) row.getChildAt(i));
            }
        }

        if (row == null) {
            row = createRow();
            // New rows always get three cells of the computed size, so every reused row also has
            // three.
            LayoutParams lp = new LayoutParams(cellWidth, cellHeight);
            for (int i = 0; i < 3; i++) {
                MaterialCardCellLayout cell = createCell();
                datas.add(cell);
                row.addView(cell, lp);
            }

            addView(row);
            rows.add(row);
        }

        int len = datas.size();
        int dataSize = items.size();
        // Cells past the slice are hidden with INVISIBLE rather than GONE, so the remaining cells
        // keep their column positions.
        for (int i = 0; i < len; i++) {
            MaterialCardCellLayout cell = datas.get(i);
            if (i < dataSize) {
                ToolTabStripMaterialUnit item = items.get(i);
                cell.bind(item, true);
                cell.setTag(item);
                cell.setOnClickListener(this);
            } else {
                cell.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Cells without a ToolTabStripMaterialUnit tag, or with an empty action URL, ignore the
        // click.
        Object tag = v.getTag();
        if (tag != null && tag instanceof ToolTabStripMaterialUnit) {
            String url = ((ToolTabStripMaterialUnit) tag).getsActionUrl();
            if (!TextUtils.isEmpty(url)) {
                NavigationUtils.openUrl(context, url);
                if (selectedIndex == 0) {
                    EventReporter.onEvent("ToolMainDayRecommendTabItemClick");
                }

            }
        }
    }

    public void setIndex(int position) {
        selectedIndex = position;
    }
}
