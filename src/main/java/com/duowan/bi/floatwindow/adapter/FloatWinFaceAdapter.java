/*
 * Lays out DoutuFloatWinFaceImage items in rows of four face cells, binding each cell together
 * with the two face group responses. getView inflates or recycles a row, and bindRow fills it from
 * the base class's page of four items. Touch handling is not built in here: whatever touchListener
 * holds is attached to every cell. FaceTouchListener reports long presses and releases through
 * faceListener.
 */
package com.duowan.bi.floatwindow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.doutu.bean.DoutuFloatWinFaceImage;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.FaceGroupRsp;
import com.duowan.bi.floatwindow.view.FloatWinFaceDtItemLayout;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.dralavo.commonutil.util.Callbacks;

import java.io.File;
import java.util.List;

public class FloatWinFaceAdapter extends BaseListAdapter<DoutuFloatWinFaceImage> {
    private FaceGroupRsp primaryGroup;
    private FaceGroupRsp secondaryGroup;

    protected Callbacks.ColorSelectFunc<DouTuHotImg, File, Void> itemClickListener; // 图片点击事件

    /**
     * FaceTouchListener reads this field directly when a long press fires and on every release.
     */
    ItemTouchListener faceListener;

    protected FloatWinFaceAdapter() {
        super(null);
    }

    @Override
    public int getCount() {
        // Rows are the base class's pages of four items.
        return getPageCount(4);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater;
        ViewHolder holder;
        View rowView = null;
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.float_win_face_list_item, null);
            holder = new ViewHolder(rowView, context);
        } else {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }
        bindRow(position, holder);
        return rowView;
    }

    /**
     * Returns the number of faces bound in the row, 0 to 4. Only the last row shows its divider,
     * and an empty page hides the row before any binding.
     */
    protected int bindRow(int position, ViewHolder holder) {
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        List<DoutuFloatWinFaceImage> rowItems = getPage(position, 4);
        if (rowItems == null || rowItems.size() == 0) {
            holder.rootView.setVisibility(View.GONE);
            return 0;
        }

        int size = rowItems.size();
        DoutuFloatWinFaceImage firstItem = null;
        DoutuFloatWinFaceImage secondItem = null;
        DoutuFloatWinFaceImage thirdItem = null;
        DoutuFloatWinFaceImage fourthItem = null;
        // The switch falls through. With 2 items only cases 2 and 1 run, so the third and fourth
        // cells are bound with null.
        switch (size) {
            case 4:
                fourthItem = rowItems.get(3);
            case 3:
                thirdItem = rowItems.get(2);
            case 2:
                secondItem = rowItems.get(1);
            case 1:
                firstItem = rowItems.get(0);
        }

        // Every cell receives both group responses along with its item and its column index, 0 to
        // 3.
        holder.firstImage.bind(firstItem, primaryGroup, secondaryGroup, 0);
        holder.secondImage.bind(secondItem, primaryGroup, secondaryGroup, 1);
        holder.thirdImage.bind(thirdItem, primaryGroup, secondaryGroup, 2);
        holder.fourthImage.bind(fourthItem, primaryGroup, secondaryGroup, 3);

        // The value touchListener holds at bind time is what each cell keeps. Rows bound before it
        // changes keep the earlier value until they are rebound.
        holder.firstImage.setOnTouchListener(touchListener);
        holder.secondImage.setOnTouchListener(touchListener);
        holder.thirdImage.setOnTouchListener(touchListener);
        holder.fourthImage.setOnTouchListener(touchListener);

        holder.firstImage.setOnItemClickListener(itemClickListener);
        holder.secondImage.setOnItemClickListener(itemClickListener);
        holder.thirdImage.setOnItemClickListener(itemClickListener);
        holder.fourthImage.setOnItemClickListener(itemClickListener);
        // The row becomes visible only after its cells are bound, since an earlier empty page may
        // have hidden it.
        holder.rootView.setVisibility(View.VISIBLE);
        return size;
    }

    protected View.OnTouchListener touchListener;

    /**
     * Receives long presses with the face's item and column, and receives every release.
     */
    public interface ItemTouchListener{
        void onItemLongPress(View view, DouTuHotImg item, int colIndex);
        void onTouchRelease();
    }

    protected static class ViewHolder {
        View rootView;
        FloatWinFaceDtItemLayout firstImage; // 第一张图
        FloatWinFaceDtItemLayout secondImage; // 第二张图
        FloatWinFaceDtItemLayout thirdImage; // 第三张图
        FloatWinFaceDtItemLayout fourthImage; // 第四张图
        View divider;

        public ViewHolder(View rootView, Context context) {
            this.rootView = rootView;
            this.firstImage = (FloatWinFaceDtItemLayout) rootView.findViewById(R.id.float_win_dt_sdv0);
            this.secondImage = (FloatWinFaceDtItemLayout) rootView.findViewById(R.id.float_win_dt_sdv1);
            this.thirdImage = (FloatWinFaceDtItemLayout) rootView.findViewById(R.id.float_win_dt_sdv2);
            this.fourthImage = (FloatWinFaceDtItemLayout) rootView.findViewById(R.id.float_win_dt_sdv3);
            this.divider = rootView.findViewById(R.id.bottom_divider);
            rootView.setTag(this);

            int spaceSize = 10;
            int space = ScreenUtils.dip2px(context, spaceSize);
            // Cell width is (screen width - 5 gaps) / 4, with each cell taking one 10dp gap as its
            // left margin. With 30px gaps on a 1080px screen, a cell is 232px square.
            int size = (ScreenUtils.getScreenWidth(AppUtils.getApplication()) - (space * 5)) / 4;

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(size, size);
            p.leftMargin = space;
            firstImage.setLayoutParams(p);
            secondImage.setLayoutParams(p);
            thirdImage.setLayoutParams(p);
            fourthImage.setLayoutParams(p);
        }
    }
}
