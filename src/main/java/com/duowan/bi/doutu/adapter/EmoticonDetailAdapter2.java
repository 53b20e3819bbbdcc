/*
 * Lays out emoticon images four to a row, so the list has ceil(n / 4) rows and each row binds its
 * slice of the items into four fixed image slots. Each filled slot gets a shared
 * EmoticonItemClickListener, which maps the clicked slot's index back to the item and forwards it
 * to clickListener. Placeholders are reset on every bind, the top divider shows only on the first
 * row, and a row with no items is hidden.
 */
package com.duowan.bi.doutu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.doutu.view.EmoticonCornerImgLayout;
import com.duowan.bi.entity.EmoticonImgBean;

import java.util.List;

public class EmoticonDetailAdapter2 extends BaseListAdapter<EmoticonImgBean> {


    private int itemSize;
    private int leftMargin;

    @Override
    public int getCount() {
        // Counts rows, not items: 10 items give ceil(2.5) = 3 rows, and the last row holds two.
        return items == null ? 0 : (int) Math.ceil(items.size() / 4.0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.emoticon_detail_img_item, parent, false);
            holder = new RowHolder(convertView, itemSize, leftMargin);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        // Placeholders are applied on every bind, recycled rows included.
        applyPlaceholders(holder);
        bindRow(position, holder);
        return convertView;
    }


    private void applyPlaceholders(RowHolder holder) {
        holder.emoticonView0.setPlaceholderImage(R.drawable.float_win_img_default_bg_shape);
        holder.emoticonView1.setPlaceholderImage(R.drawable.float_win_img_default_bg_shape);
        holder.emoticonView2.setPlaceholderImage(R.drawable.float_win_img_default_bg_shape);
        holder.emoticonView3.setPlaceholderImage(R.drawable.float_win_img_default_bg_shape);
    }

    /**
     * Returns how many of the four slots got an item, or 0 when the row is hidden.
     */
    protected int bindRow(int position, RowHolder holder) {
        if (position == 0) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }
        // getPage(position, 4) supplies this row's items. Slot k of row r carries index r * 4 + k,
        // which the click listener uses to find the item.
        List<EmoticonImgBean> page = getPage(position, 4);
        if (page == null || page.size() == 0) {
            holder.rootView.setVisibility(View.GONE);
            return 0;
        }
        holder.rootView.setVisibility(View.VISIBLE);
        EmoticonImgBean item0 = null, item1 = null, item2 = null, item3 = null;
        int size = page.size();
        // The cases fall through: size 3 runs cases 3, 2 and 1, filling slots 2, 1 and 0 and
        // giving each the click listener.
        switch (size) {
            case 4:
                item3 = page.get(3);
                holder.emoticonView3.setOnClickListener(itemClickListener);
            case 3:
                item2 = page.get(2);
                holder.emoticonView2.setOnClickListener(itemClickListener);
            case 2:
                item1 = page.get(1);
                holder.emoticonView1.setOnClickListener(itemClickListener);
            case 1:
                item0 = page.get(0);
                holder.emoticonView0.setOnClickListener(itemClickListener);
            case 0:
            default:
                break;
        }

        // Slots past the row's items are bound with a null URL but still get their index. Example:
        // row 2 holding two items binds slots 0 and 1 as 8 and 9, and slots 2 and 3 as null with
        // 10 and 11.
        if (item0 == null) {
            holder.emoticonView0.bindData(null, position * 4 + 0);
        } else {
            holder.emoticonView0.bindData(item0.imgUrl, position * 4 + 0);
        }
        if (item1 == null) {
            holder.emoticonView1.bindData(null, position * 4 + 1);
        } else {
            holder.emoticonView1.bindData(item1.imgUrl, position * 4 + 1);
        }
        if (item2 == null) {
            holder.emoticonView2.bindData(null, position * 4 + 2);
        } else {
            holder.emoticonView2.bindData(item2.imgUrl, position * 4 + 2);
        }
        if (item3 == null) {
            holder.emoticonView3.bindData(null, position * 4 + 3);
        } else {
            holder.emoticonView3.bindData(item3.imgUrl, position * 4 + 3);
        }
        return size;
    }

    protected EmoticonDetailAdapter2() {
        // Passes a null context to the base class.
        super(null);
    }

    private class RowHolder {
        EmoticonCornerImgLayout emoticonView0;
        EmoticonCornerImgLayout emoticonView1;
        EmoticonCornerImgLayout emoticonView2;
        EmoticonCornerImgLayout emoticonView3;

        View dividerView;

        View rootView;

        public RowHolder(View view, int itemSize, int leftMargin) {
            rootView = view;
            emoticonView0 = (EmoticonCornerImgLayout) view.findViewById(R.id.emoticon0);
            emoticonView1 = (EmoticonCornerImgLayout) view.findViewById(R.id.emoticon1);
            emoticonView2 = (EmoticonCornerImgLayout) view.findViewById(R.id.emoticon2);
            emoticonView3 = (EmoticonCornerImgLayout) view.findViewById(R.id.emoticon3);
            dividerView = view.findViewById(R.id.divider_top);

            // One LayoutParams instance is shared by all four slots, so they all get the same
            // square size and left margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
            layoutParams.leftMargin = leftMargin;
            emoticonView0.setLayoutParams(layoutParams);
            emoticonView1.setLayoutParams(layoutParams);
            emoticonView2.setLayoutParams(layoutParams);
            emoticonView3.setLayoutParams(layoutParams);
        }
    }


    public interface OnEmoticonClickListener {
        void onEmoticonClick(View view, EmoticonImgBean item);
    }


    /**
     * Package-private so EmoticonItemClickListener can read it; while it is null, clicks do
     * nothing.
     */
    OnEmoticonClickListener clickListener;

    private final EmoticonItemClickListener itemClickListener = new EmoticonItemClickListener();

    {
        // Runs after the field initializer above, so itemClickListener already exists when it is
        // linked back to this adapter.
        itemClickListener.adapter = this;
    }

}
