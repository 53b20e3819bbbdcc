/*
 * Lays out a flat list of DoutuMakeImage items three per row. getCount reports rows, getRowItems
 * slices the items for one row, and bindRow hands each slice to three cell views along with a flat
 * item index. The click listener and the keyword are read at bind time and passed to the cells, so
 * setItemClickListener and setKeyword take effect on rows bound after the call. recycleRows walks
 * the visible rows and marks every cell detached, and getPopupImages gathers each item's popup
 * image.
 */
package com.duowan.bi.doutu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.doutu.bean.DoutuMakeImage;
import com.duowan.bi.doutu.view.DoutuOnekeyMakeItemLayout;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.biger.BiBaseListView;
import com.dralavo.commonutil.util.Callbacks.Function3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OnekeyMakeAdapter extends BaseListAdapter<DoutuMakeImage> {
    /**
     * Holds a pixel cell width for three columns, not a count; it is computed once when the
     * adapter is built and handed to each new holder as the square cell size.
     */
    private final int columnCount = calcCellWidth(3); //每行3张
    private String keyword;
    protected Function3<DoutuMakeImage, File, Integer, Void> itemClickListener;

    public OnekeyMakeAdapter(Context context) {
        super(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return this.keyword;
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last row still counts: 7 items give ceil(7 / 3.0) = 3 rows, and a
        // null list gives 0.
        return null == items ? 0 : (int) Math.ceil(items.size() / 3.0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OnekeyMakeHolder holder;
        if (null != convertView) {
            holder = (OnekeyMakeHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.doutu_onekey_make_item_layout, parent, false);
            holder = new OnekeyMakeHolder(convertView, columnCount);
        }

        //布局复用时占位图设置
        setPlaceholders(holder);
        // Dividers and content are set again on every call because the row view may have been
        // bound to another position.
        updateDividers(position, holder.topDivider, holder.bottomDivider);
        bindRow(position, holder);
        return convertView;
    }

    private void setPlaceholders(OnekeyMakeHolder holder) {
        holder.cellFirst.setPlaceholderImage(R.color.bg_list_img_default_color);
        holder.cellSecond.setPlaceholderImage(R.color.bg_list_img_default_color);
        holder.cellThird.setPlaceholderImage(R.color.bg_list_img_default_color);
    }

    protected static class OnekeyMakeHolder {
        View root;
        DoutuOnekeyMakeItemLayout cellFirst;
        DoutuOnekeyMakeItemLayout cellSecond;
        DoutuOnekeyMakeItemLayout cellThird;

        View topDivider;
        View bottomDivider;

        public OnekeyMakeHolder(View view, int cellWidth) {
            root = view;
            cellFirst = (DoutuOnekeyMakeItemLayout) view.findViewById(R.id.hot_img_cell1);
            cellSecond = (DoutuOnekeyMakeItemLayout) view.findViewById(R.id.hot_img_cell2);
            cellThird = (DoutuOnekeyMakeItemLayout) view.findViewById(R.id.hot_img_cell3);

            topDivider = view.findViewById(R.id.top_divider);
            bottomDivider = view.findViewById(R.id.bottom_divider);
            view.setTag(this);

            // One params object is shared by all three cells, so each cell is a cellWidth square.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellWidth, cellWidth);
            cellFirst.setLayoutParams(params);
            cellSecond.setLayoutParams(params);
            cellThird.setLayoutParams(params);
        }
    }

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

    /**
     * Walks items in order and skips those without a popup image; unlike getCount, this expects
     * items to be non-null.
     */
    public List<DouTuHotImg> getPopupImages() {
        List<DouTuHotImg> imgs = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            DouTuHotImg popupDoutuImg = items.get(i).popupDoutuImg;
            if (null != popupDoutuImg) {
                imgs.add(popupDoutuImg);

            }
        }
        return imgs;
    }

    /**
     * The top divider shows only on row 0; the bottom divider is hidden only when position equals
     * items.size() - 1 and is shown otherwise.
     */
    private void updateDividers(int position, View topDivider, View bottomDivider) {
        //顶部分割线
        topDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        //底部分割线
        bottomDivider.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns null for rows past the end. With 7 items and 3 rows, row 0 covers [0, 3), row 1
     * covers [3, 6) and the last row covers [6, 7), so only the last row can be short. The result
     * is a subList view backed by items, not a copy.
     */
    private List<DoutuMakeImage> getRowItems(int position) {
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

    private void bindRow(int position, OnekeyMakeHolder holder) {
        List<DoutuMakeImage> rowResults = getRowItems(position);
        if (null == rowResults || rowResults.size() == 0) {
            holder.root.setVisibility(View.GONE);
        } else {
            holder.root.setVisibility(View.VISIBLE);
            int rowCount = rowResults.size();
            DoutuMakeImage img1 = null;
            DoutuMakeImage img2 = null;
            DoutuMakeImage img3 = null;
            // Cases have no break until case 1, so a full row of 3 also runs the steps for 2 and 1
            // and every filled cell gets the listener; a short row leaves the trailing images
            // null.
            switch (rowCount) {
                case 3:
                    img3 = rowResults.get(2);
                    holder.cellThird.setOnItemClickListener(itemClickListener);
                case 2:
                    img2 = rowResults.get(1);
                    holder.cellSecond.setOnItemClickListener(itemClickListener);
                case 1:
                    img1 = rowResults.get(0);
                    holder.cellFirst.setOnItemClickListener(itemClickListener);
                    break;
                default:
                    break;
            }

            // Every cell is bound, an empty one with null, together with its flat item index; row
            // 2, for example, gives 6, 7 and 8.
            holder.cellFirst.bind(img1, keyword, 0 + position * 3);
            holder.cellSecond.bind(img2, keyword, 1 + position * 3);
            holder.cellThird.bind(img3, keyword, 2 + position * 3);
        }

    }

    public void setItemClickListener(Function3<DoutuMakeImage, File, Integer, Void> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Reads the holder from each visible child's tag; children whose tag is null are skipped.
     */
    public void recycleRows(BiBaseListView listView) {
        OnekeyMakeHolder holder;
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            holder = (OnekeyMakeHolder) view.getTag();
            if (null != holder) {
                holder.cellFirst.markDetached();
                holder.cellSecond.markDetached();
                holder.cellThird.markDetached();
            }
        }
    }
}
