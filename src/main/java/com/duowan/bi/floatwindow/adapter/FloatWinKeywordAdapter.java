/*
 * Reuses the doutu four-cell rows for keyword results, binding each cell through bindRemoteData
 * with the current keyword. Its bindRow keeps the base class's row slicing and its touch and click
 * wiring. It never changes the divider, so a row keeps whatever divider visibility its view
 * already had.
 */
package com.duowan.bi.floatwindow.adapter;

import android.content.Context;
import android.view.View;

import com.duowan.bi.BaseFragment;
import com.duowan.bi.entity.DouTuHotImg;

import java.util.List;

public class FloatWinKeywordAdapter extends FloatWinDoutuAdapter {

    private String keyword;

    public FloatWinKeywordAdapter(Context context, BaseFragment fragment) {
        super(context, fragment);
    }

    /**
     * Only rows bound after this call see the new keyword. Rows already on screen keep the old one
     * until they are rebound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected int bindRow(int position, ViewHolder holder) {
        List<DouTuHotImg> rowItems = getRowItems(position);
        if (rowItems == null || rowItems.size() == 0) {
            holder.rootView.setVisibility(View.GONE);
            return 0;
        }

        holder.rootView.setVisibility(View.VISIBLE);

        int size = rowItems.size();
        DouTuHotImg firstItem = null;
        DouTuHotImg secondItem = null;
        DouTuHotImg thirdItem = null;
        DouTuHotImg fourthItem = null;
        // The cases fall through from the item count down. With one item only the first cell gets
        // data, and the other three are bound with null.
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

        holder.firstImage.bindRemoteData(firstItem, keyword, 0);
        holder.secondImage.bindRemoteData(secondItem, keyword, 1);
        holder.thirdImage.bindRemoteData(thirdItem, keyword, 2);
        holder.fourthImage.bindRemoteData(fourthItem, keyword, 3);

        holder.firstImage.setOnTouchListener(touchListener);
        holder.secondImage.setOnTouchListener(touchListener);
        holder.thirdImage.setOnTouchListener(touchListener);
        holder.fourthImage.setOnTouchListener(touchListener);

        holder.firstImage.setOnItemClickListener(itemClickListener);
        holder.secondImage.setOnItemClickListener(itemClickListener);
        holder.thirdImage.setOnItemClickListener(itemClickListener);
        holder.fourthImage.setOnItemClickListener(itemClickListener);

        return size;
    }
}
