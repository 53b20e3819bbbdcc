/*
 * Shows DouTuHotImg search results three per row, each list row mapping to a slice of up to three
 * items through getCount and getRowItems. A bind hides all cells when the slice is empty.
 * Otherwise it attaches the click listener to the filled cells, resizes all three cells from the
 * screen width and binds each cell with its flat item index. bindRow reads the click listener at
 * bind time, so setClickListener affects rows bound after the call.
 */
package com.duowan.bi.doutu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.doutu.view.DouTuSearchImgLayout;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.ScreenUtils;

import java.util.List;

public class SearchImgAdapter extends BaseListAdapter<DouTuHotImg> {
    private DouTuSearchImgLayout.OnViewClickListener clickListener;

    public SearchImgAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // 10 items give ceil(10 / 3.0) = 4 rows; a null list gives 0 rows.
        return null == items ? 0 : (int) Math.ceil(items.size() / 3.0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchImgHolder holder;

        if (null != convertView) {
            holder = (SearchImgHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.doutu_search_list_item_layout, parent, false);
            holder = new SearchImgHolder(convertView);
        }

        // The divider is shown for every position except the one equal to items.size() - 1.
        updateDivider(position, holder.divider);

        bindRow(position, holder);

        return convertView;
    }

    private void updateDivider(int position, View divider) {
        divider.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
    }

    private static class SearchImgHolder {
        DouTuSearchImgLayout cellOne;
        DouTuSearchImgLayout cellTwo;
        DouTuSearchImgLayout cellThree;
        View divider;

        public SearchImgHolder(View view) {
            cellOne = (DouTuSearchImgLayout) view.findViewById(R.id.doutu_search_listitem_cell_one);
            cellTwo = (DouTuSearchImgLayout) view.findViewById(R.id.doutu_search_listitem_cell_two);
            cellThree = (DouTuSearchImgLayout) view.findViewById(R.id.doutu_search_listitem_cell_three);
            divider = view.findViewById(R.id.divider);

            view.setTag(this);
        }
    }

    /**
     * With 10 items, rows 0 to 2 take [0, 3), [3, 6) and [6, 9), and the last row takes [9, 10); a
     * position past the last row returns null. The returned list is a subList view backed by
     * items.
     */
    private List<DouTuHotImg> getRowItems(int position) {
        int resultCount = getCount();
        int itemCount = 3;
        if (position >= resultCount) {
            return null;
        }

        int fromIndex = 0;
        int toIndex = 0;
        if (position < resultCount - 1) {
            fromIndex = position * itemCount;
            toIndex = ((position + 1) * itemCount);
        } else if (position == resultCount - 1) {
            fromIndex = (resultCount - 1) * itemCount;
            toIndex = items.size();
        }

        return items.subList(fromIndex, toIndex);
    }

    /**
     * For a 1080 px screen at 3 px per dp with 3 columns: (1080 − 60 − 60) / 3 = 320 px; a count
     * of zero or less returns 0.
     */
    private int calcCellWidth(int columnCount) {
        int maxWidth = 0;
        if (columnCount > 0) {
            int padding = columnCount - 1;
            padding *= DensityUtils2.dpToPx(10.0F, AppUtils.getApplication().getResources().getDisplayMetrics());
            int paddingItem = DensityUtils2.dpToPx(10.0F, AppUtils.getApplication().getResources().getDisplayMetrics()) * 2;
            maxWidth = (ScreenUtils.getScreenWidth(AppUtils.getApplication()) - padding - paddingItem) / columnCount;
        }
        return maxWidth;
    }


    private void bindRow(int position, SearchImgHolder holder) {
        List<DouTuHotImg> rowResults = getRowItems(position);
        if (null == rowResults || rowResults.size() == 0) {
            holder.cellOne.setVisibility(View.GONE);
            holder.cellTwo.setVisibility(View.GONE);
            holder.cellThree.setVisibility(View.GONE);
        } else {
            DouTuHotImg img1 = null;
            DouTuHotImg img2 = null;
            DouTuHotImg img3 = null;
            int rowCount = rowResults.size();
            // A short last row leaves the later images null, and those cells get no listener here.
            if (rowCount > 0) {
                img1 = rowResults.get(0);
                holder.cellOne.setOnViewClickListener(clickListener);
            }
            if (rowCount > 1) {
                img2 = rowResults.get(1);
                holder.cellTwo.setOnViewClickListener(clickListener);
            }
            if (rowCount > 2) {
                img3 = rowResults.get(2);
                holder.cellThree.setOnViewClickListener(clickListener);
            }

            int cellWidth = calcCellWidth(3);
            // cell的高度需加上布局里面非图片内容的高度
            int defaultHeight = cellWidth + DensityUtils2.dpToPx(35.0F);

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(cellWidth, defaultHeight);
            holder.cellOne.setLayoutParams(params);
            holder.cellTwo.setLayoutParams(params);
            holder.cellThree.setLayoutParams(params);

            // Each cell gets its flat index into items; row 3 yields 9, 10 and 11, with null
            // images in the cells past the end.
            holder.cellOne.bind(img1, position * 3 + 0);
            holder.cellTwo.bind(img2, position * 3 + 1);
            holder.cellThree.bind(img3, position * 3 + 2);

        }

    }

    public void setClickListener(DouTuSearchImgLayout.OnViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
