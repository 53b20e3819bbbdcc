/*
 * Lists preset text strings and marks the one at selectedIndex with a selection image and darker
 * text; setSelectedIndex redraws the list through notifyDataSetChanged.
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

import java.util.List;

/**
 * 预设的文字内容的适配器
 */
public class TextOptionAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    private int selectedIndex = 0;

    public TextOptionAdapter(Context context, List<String> items) {
        super();
        this.context = context;
        this.items = items;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int position) {
        // An out-of-range position or a null list yields an empty string instead of an exception.
        if(items!= null && position>=0 && position <items.size()){
            return items.get(position);
        }else{
            return "";
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.doutu_txt_item, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.doutu_txt_tv);
        ImageView sel_img = (ImageView) convertView.findViewById(R.id.doutu_txt_sel_tag);
        // Unlike getItem, this indexes items directly, so the position must lie within the list.
        tv.setText(items.get(position));
        // Both branches set the colour and the visibility because a reused view keeps the previous
        // row's state; INVISIBLE keeps the image's space in the layout, while GONE would not.
        if(position == selectedIndex){
            tv.setTextColor(0xff262626);//sel
            sel_img.setVisibility(View.VISIBLE);
        }else{
            sel_img.setVisibility(View.INVISIBLE);
            tv.setTextColor(0xffb2b2b2);//unsel

        }
        return convertView;
    }


}
