/*
 * Adapts a list of ImgSetGroup into list rows of two kinds, chosen by each group's groupType: type
 * 1 renders a title row, and type 2 renders a row of four image-set cells. Each kind inflates its
 * own layout once and keeps a holder in the view's tag, which later calls read back on reuse.
 * Image-set cells are resized from the screen width each time a row is bound.
 */
package com.duowan.bi.doutu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.doutu.bean.ImgSetGroup;
import com.duowan.bi.doutu.view.DouTuImgSetLayout;
import com.duowan.bi.entity.DouTuHotImgSet;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.ScreenUtils;

import java.util.List;

public class HotImgSortAdapter extends BaseListAdapter<ImgSetGroup> {
    public HotImgSortAdapter(Context context) {
        super(context);
    }

    /**
     * ListView requires every value from getItemViewType to be at least 0 and below this count, so
     * groupType must stay within 0 to 9.
     */
    @Override
    public int getViewTypeCount() {
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).groupType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only group types 1 and 2 build a view; for any other type the convertView passed in is
        // returned as it came.
        if (1 == items.get(position).groupType) {
            convertView = getTitleView(position, convertView, parent);
        } else if (2 == items.get(position).groupType) {
            convertView = getImgSetView(position, convertView, parent);
        }
        return convertView;
    }

    private View getTitleView(int position, View convertView, ViewGroup parent) {
        TitleHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.doutu_img_sort_list_item_title, parent, false);
            // The holder constructor stores itself as the view's tag, which the else branch reads
            // back on reuse.
            holder = new TitleHolder(convertView);
        } else {
            holder = (TitleHolder) convertView.getTag();
        }
        ImgSetGroup group = items.get(position);
        holder.nameText.setText(group.title);
        return convertView;
    }

    private View getImgSetView(int position, View convertView, ViewGroup parent) {
        ImgSetHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.doutu_img_sort_list_item_hot_img_set, parent, false);
            holder = new ImgSetHolder(convertView);
        } else {
            holder = (ImgSetHolder) convertView.getTag();
        }
        // With a 1080 px screen and 3 px per dp, the gaps take 3 × 30 = 90 px and the sides 60 px,
        // so each cell is (1080 − 150) / 4 = 232 px wide.
        int cellWidth = calcCellWidth(4);//每行4张
        // cell的高度计算时，将布局里面非图片内容高度加上
        LinearLayout.LayoutParams imgSet0Params = (LinearLayout.LayoutParams) holder.imgSet0.getLayoutParams();
        LinearLayout.LayoutParams imgSet1Params = (LinearLayout.LayoutParams) holder.imgSet1.getLayoutParams();
        LinearLayout.LayoutParams imgSet2Params = (LinearLayout.LayoutParams) holder.imgSet2.getLayoutParams();
        LinearLayout.LayoutParams imgSet3Params = (LinearLayout.LayoutParams) holder.imgSet3.getLayoutParams();
        imgSet3Params.width = cellWidth - 0;
        imgSet2Params.width = cellWidth - 0;
        imgSet1Params.width = cellWidth - 0;
        imgSet0Params.width = cellWidth - 0;

        // cellWidth * 4 / 4 equals cellWidth, so at 3 px per dp the 232 px example cell gets 232 +
        // 114 = 346 px of height.
        int cellHeight = cellWidth * 4/4 + DensityUtils.dip2px(context, 38.0);

        imgSet3Params.height = cellHeight;
        imgSet2Params.height = cellHeight;
        imgSet1Params.height = cellHeight;
        imgSet0Params.height = cellHeight;

        holder.imgSet0.setLayoutParams(imgSet0Params);
        holder.imgSet1.setLayoutParams(imgSet1Params);
        holder.imgSet2.setLayoutParams(imgSet2Params);
        holder.imgSet3.setLayoutParams(imgSet3Params);


        ImgSetGroup group = items.get(position);
        List<DouTuHotImgSet> imgSets = group.imgSets;
        // Cells are bound only when the group holds exactly four sets; otherwise none of the four
        // cells is rebound.
        if (imgSets != null && imgSets.size() == 4) {
            holder.imgSet0.bindData(imgSets.get(0));
            holder.imgSet1.bindData(imgSets.get(1));
            holder.imgSet2.bindData(imgSets.get(2));
            holder.imgSet3.bindData(imgSets.get(3));
        }
        return convertView;
    }

    private static class TitleHolder {
        TextView nameText;

        TitleHolder(View itemView) {
            nameText = (TextView) itemView.findViewById(R.id.img_sort_name_tv);
            itemView.setTag(this);
        }
    }

    private static class ImgSetHolder {
        DouTuImgSetLayout imgSet0;
        DouTuImgSetLayout imgSet1;
        DouTuImgSetLayout imgSet2;
        DouTuImgSetLayout imgSet3;

        ImgSetHolder(View itemView) {
            imgSet0 = (DouTuImgSetLayout) itemView.findViewById(R.id.img_set0);
            imgSet1 = (DouTuImgSetLayout) itemView.findViewById(R.id.img_set1);
            imgSet2 = (DouTuImgSetLayout) itemView.findViewById(R.id.img_set2);
            imgSet3 = (DouTuImgSetLayout) itemView.findViewById(R.id.img_set3);
            itemView.setTag(this);
        }
    }

    /**
     * Splits the screen width into columnCount equal cells after removing a 10 dp gap between
     * neighbouring cells and 10 dp on each side; integer division drops the remainder, and a count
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
}
