/*
 * Renders sort names as list rows and highlights the row at selectedIndex with its own text colour
 * and a visible underline. A click on a row asks the hosting DouTuImgSortActivity to scroll to
 * that sort, moves the selection there and redraws all rows.
 */
package com.duowan.bi.doutu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.doutu.DouTuImgSortActivity;
import com.duowan.bi.entity.DouTuHotImgSort;

public class DouTuImgSortAdapter extends BaseListAdapter<DouTuHotImgSort> {

    /**
     * Taken lazily from the parent's context on the first getView, so the list must be hosted in a
     * DouTuImgSortActivity or the cast fails.
     */
    private DouTuImgSortActivity activity;
    /**
     * Starts at 0, so the first sort is highlighted until a row is clicked.
     */
    private int selectedIndex;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortHolder holder;
        if (activity == null) {
            activity = (DouTuImgSortActivity) parent.getContext();
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.doutu_img_sort_header_list_item_layout, parent, false);
            // SortHolder stores itself as the view's tag, which the else branch reads back.
            holder = new SortHolder(convertView);
        } else {
            holder = (SortHolder) convertView.getTag();
        }

        DouTuHotImgSort sort = items.get(position);
        holder.nameView.setText(sort.name);

        if (selectedIndex == position) {
            holder.nameView.setTextColor(0xff262626);
            holder.underlineView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setTextColor(0xffc6a500);
            holder.underlineView.setVisibility(View.INVISIBLE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.scrollListToSort(position);
                selectedIndex = position;
                // Redraws every row so the old highlight is cleared and the new one is drawn.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    protected DouTuImgSortAdapter() {
        // Passes a null context to the base; getView takes its context from the parent instead.
        super(null);
    }

    private static class SortHolder {
        TextView nameView;
        View underlineView;

        SortHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.sort_name_tv);
            underlineView = view.findViewById(R.id.sort_name_underline);
            view.setTag(this);
        }
    }

}
