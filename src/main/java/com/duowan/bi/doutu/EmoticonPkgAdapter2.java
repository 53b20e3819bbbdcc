/*
 * Shows emoticon packages in a list where each row holds three cover views, so one list row maps
 * to up to three consecutive entries of items. getView sizes the three covers from the screen
 * width. bindRow then takes the row's slice from getRowItems and hands each entry to a cover, with
 * this adapter as the click listener. A cover click reaches onCoverClick, which copies the package
 * fields into an EmoticonDetailBean and opens the detail page through NavigationUtils.
 */
package com.duowan.bi.doutu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.doutu.view.EmoticonPkgCoverView;
import com.duowan.bi.entity.EmoticonBeanRsp;
import com.duowan.bi.entity.EmoticonDetailBean;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;

import java.util.List;

public class EmoticonPkgAdapter2 extends BaseListAdapter<EmoticonBeanRsp> implements EmoticonPkgCoverView.CoverClickListener{

    /**
     * Caches the three cover views of one row layout and stores itself as the row view's tag,
     * which is how getView finds it again when a row is recycled.
     */
    private static class ViewHolder {
        EmoticonPkgCoverView coverOne;
        EmoticonPkgCoverView coverTwo;
        EmoticonPkgCoverView coverThree;

        ViewHolder(View view) {
            coverOne = (EmoticonPkgCoverView)view.findViewById(R.id.searched_emo_pkg_one);
            coverTwo = (EmoticonPkgCoverView)view.findViewById(R.id.searched_emo_pkg_two);
            coverThree = (EmoticonPkgCoverView)view.findViewById(R.id.searched_emo_pkg_three);

            view.setTag(this);
        }
    }

    public EmoticonPkgAdapter2(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        if (items != null) {
            double total = items.size();
            return (int) Math.ceil(total / 3);
        }

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }
        else {
            convertView = LayoutInflater.from(context).inflate(R.layout.searched_all_emo_pkg_list_item_layout, parent, false);
            holder = new ViewHolder(convertView);
        }

        LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) holder.coverOne.getLayoutParams();
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.coverTwo.getLayoutParams();
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.coverThree.getLayoutParams();

        // Width and cover side length both come from getColumnWidth(3), so each cover is laid out
        // as a square of that width.
        int w = getColumnWidth(3);
        params0.width = w;
        params1.width = w;
        params2.width = w;

        holder.coverOne.setLayoutParams(params0);
        holder.coverTwo.setLayoutParams(params1);
        holder.coverThree.setLayoutParams(params2);

        int length = getColumnWidth(3);
        holder.coverOne.setCoverSideLength(length);
        holder.coverTwo.setCoverSideLength(length);
        holder.coverThree.setCoverSideLength(length);

        bindRow(position, holder);

        return convertView;
    }

    private void bindRow(int position, ViewHolder holder) {
        List<EmoticonBeanRsp> slice = getRowItems(position);

        // A null or empty slice, as for a position past the last row, hides all three covers.
        if (slice == null || slice.size() == 0) {
            holder.coverOne.setVisibility(View.GONE);
            holder.coverTwo.setVisibility(View.GONE);
            holder.coverThree.setVisibility(View.GONE);
        }
        else {
            int leastSize = slice.size();
            EmoticonBeanRsp itemOne = null;
            EmoticonBeanRsp itemTwo = null;
            EmoticonBeanRsp itemThree = null;

            // The click listener is set only on covers that have an entry; covers past the end of
            // the slice are bound with null.
            if (leastSize > 0) {
                itemOne = slice.get(0);
                holder.coverOne.setOnClickListener(this);
            }

            if (leastSize > 1) {
                itemTwo = slice.get(1);
                holder.coverTwo.setOnClickListener(this);
            }

            if (leastSize > 2) {
                itemThree = slice.get(2);
                holder.coverThree.setOnClickListener(this);
            }

            holder.coverOne.bindData(itemOne);
            holder.coverTwo.bindData(itemTwo);
            holder.coverThree.bindData(itemThree);
        }
    }

    /**
     * Row position maps to the range [position * 3, position * 3 + 3) of items, except the last
     * row, which ends at items.size(); with 7 items, row 2 returns subList(6, 7). Positions at or
     * past getCount() return null, and the result is a subList view over items.
     */
    protected List<EmoticonBeanRsp> getRowItems(int position) {
        int rowCount = getCount();
        if (position >= rowCount) {
            return null;
        }

        int lastPosition = 0;

        int fromPos = position * 3;

        if (position == (rowCount - 1)) {
            lastPosition = items.size();
        }
        else {
            lastPosition = (position + 1) * 3;
        }

        List<EmoticonBeanRsp> slice = items.subList(fromPos, lastPosition);

        return slice;
    }

    /**
     * Divides the screen width into numColumns equal columns after removing 33dp for each gap
     * between columns and 24dp of padding on each side. Assuming dpToPx scales by a density of 3
     * on a 1080px screen: gaps 99 * 2 = 198, padding 72 * 2 = 144, width (1080 - 198 - 144) / 3 =
     * 246. A numColumns of zero or less returns 0.
     */
    private int getColumnWidth(int numColumns) {
        int w = 0;
        if (numColumns > 0) {
            int colGapTotalPx = DensityUtils2.dpToPx(33f, AppUtils.getApplication().getResources().getDisplayMetrics()) * (numColumns - 1);
            int padding = DensityUtils2.dpToPx(24f, AppUtils.getApplication().getResources().getDisplayMetrics()) * 2;//图集左右两侧覆盖的内边距值
            w = (ScreenUtils.getScreenWidth(AppUtils.getApplication()) - colGapTotalPx - padding) / numColumns;//根据屏幕宽度, 确定图集的边长
        }

        return w;
    }

    @Override
    public void onCoverClick(EmoticonBeanRsp itemData) {
        if (itemData != null) {
            EmoticonDetailBean emoticonDetail = new EmoticonDetailBean();
            emoticonDetail.emoticonId = itemData.emoticonId;
            emoticonDetail.emoticonName = itemData.emoticonName;

            if (emoticonDetail.emoticonList != null && emoticonDetail.emoticonList.size() > 0) {
                itemData.emoticonImg = emoticonDetail.emoticonList.get(0).imgUrl;
            }

            emoticonDetail.totalCount = itemData.emoticonNum;
            emoticonDetail.isCollection = itemData.isCollection;
            emoticonDetail.emoticonAccessCount = itemData.emoticonAccessCount;
            emoticonDetail.emoticonNoteCount = itemData.emoticonNoteCount;
            emoticonDetail.emoticonList = itemData.emoticonList;

            NavigationUtils.openEmoticonDetail(context, emoticonDetail, emoticonDetail.emoticonId, false);
        }
    }
}
