/*
 * Supplies colour swatches in one of two modes: mode 0 serves the plain arrays, and any other mode
 * serves the transparent arrays, whose extra first entry stands for no colour. Each position
 * indexes a colour-value array, which getItem returns, and a drawable array, which getView shows,
 * in step. So the two arrays of a mode must keep the same length and order. setMode and
 * setSelectedIndex both redraw through notifyDataSetChanged, and getView marks the row whose
 * position equals selectedIndex.
 */
package com.duowan.bi.doutu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.bi.R;

/**
 * 预设字幕颜色适配器
 */
public class ColorPickerAdapter extends BaseAdapter {

    private Context context;
    // the colours of the swatches below (plainColorIds; transparentColorIds, first: no colour)
    public final static int[] plainEmptyIds = new int[]{
            0xFF000000, 0xFFFFFFFF, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0, 0xFF795548
    };
    /**
     * Drawables paired by index with plainEmptyIds; both arrays hold nine entries.
     */
    public final static int[] plainColorIds = new int[]{
            R.drawable.doutu_color_1, R.drawable.doutu_color_2, R.drawable.doutu_color_3,
            R.drawable.doutu_color_4, R.drawable.doutu_color_5, R.drawable.doutu_color_6,
            R.drawable.doutu_color_7, R.drawable.doutu_color_8, R.drawable.doutu_color_9
    };

    public final static int[] transparentEmptyIds = new int[]{
            0x00000000, 0xFF000000, 0xFFFFFFFF, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0, 0xFF795548
    };

    /**
     * Ten drawables paired with transparentEmptyIds; the first drawable appears twice, so plain
     * index i and transparent index i + 1 show the same drawable.
     */
    public final static int[] transparentColorIds = new int[]{
            R.drawable.doutu_color_1, R.drawable.doutu_color_1, R.drawable.doutu_color_2,
            R.drawable.doutu_color_3, R.drawable.doutu_color_4, R.drawable.doutu_color_5,
            R.drawable.doutu_color_6, R.drawable.doutu_color_7, R.drawable.doutu_color_8,
            R.drawable.doutu_color_9
    };

    /**
     * Kept across setMode calls, so index 3 marks the fourth swatch in either mode; a value
     * outside getCount marks no row.
     */
    private int selectedIndex = 0;
    private int mode = 0; // 0:普通，1:透明

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public ColorPickerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Follows mode: 9 swatches in mode 0 and 10 in any other mode.
     */
    @Override
    public int getCount() {
        if(mode == 0){
            return plainEmptyIds.length;
        }else{
            return transparentEmptyIds.length;
        }
    }

    /**
     * Returns the packed ARGB int for the position from the array of the current mode.
     */
    @Override
    public Integer getItem(int position) {
        if(mode == 0){
            return plainEmptyIds[position];
        }else{
            return transparentEmptyIds[position];
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused, so every branch below sets visibility explicitly instead of relying on
        // the inflated defaults.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.doutu_color_item, parent, false);
        }

        View transparentTag = convertView.findViewById(R.id.doutu_transparent_tag);
        ImageView colorBgView = (ImageView) convertView.findViewById(R.id.doutu_color_bg);

        if(mode == 0 ){
            transparentTag.setVisibility(View.GONE);
            colorBgView.setImageResource(plainColorIds[position]);

        }else{
            // Only the first slot of the transparent list shows the transparent marker.
            if(position == 0){
                transparentTag.setVisibility(View.VISIBLE);
            }else{
                transparentTag.setVisibility(View.GONE);
            }

            colorBgView.setImageResource(transparentColorIds[position]);
        }

        View selectedTagView = convertView.findViewById(R.id.doutu_color_sel_tag);
        TextView tv = (TextView) convertView.findViewById(R.id.tv);
        // Writes the position number into the label, e.g. "4" for the fifth swatch.
        tv.setText(""+position);

        if(position == selectedIndex){
            //选中标签
            selectedTagView.setVisibility(View.VISIBLE);
            // The no-colour slot never shows the selection tag, even when selected; this test
            // checks mode == 1 exactly, while the branches above treat every non-zero mode as
            // transparent.
            if(mode == 1 && position == 0){
                selectedTagView.setVisibility(View.GONE);
            }
        }else{
            selectedTagView.setVisibility(View.GONE);
        }
        return convertView;
    }


}
