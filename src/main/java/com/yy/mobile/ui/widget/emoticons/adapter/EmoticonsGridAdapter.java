/*
 * Backs a grid with a list of SmileItem, one square ImageView cell of cellSize pixels each;
 * getView reuses recycled image views and binds a click listener that passes the cell's item to
 * the insert listener.
 */
package com.yy.mobile.ui.widget.emoticons.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yy.mobile.richtext.EmoticonFilter;

import java.util.List;

/**
 * One page of the emoticon board: a cell per emoticon; tapping one hands it to the insert
 * listener.
 */
public class EmoticonsGridAdapter extends BaseAdapter {

    /** Puts the chosen emoticon into the input. */
    public interface IEmoticonsInsertListener<T> {
        void onInsertSmiley(T smiley);
    }

    private final Context context;
    private final List<EmoticonFilter.SmileItem> items;
    private final IEmoticonsInsertListener<EmoticonFilter.SmileItem> listener;
    /**
     * Width and height of each cell, in pixels.
     */
    private final int cellSize;

    public EmoticonsGridAdapter(Context context, List<EmoticonFilter.SmileItem> items,
                                IEmoticonsInsertListener<EmoticonFilter.SmileItem> listener, int cellSize) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.cellSize = cellSize;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public EmoticonFilter.SmileItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused only when they are ImageViews; anything else is replaced.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Set on every bind, since a new ImageView has no grid layout params.
        view.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        final EmoticonFilter.SmileItem item = getItem(position);
        if (item.getResId() != 0) {
            view.setImageResource(item.getResId());
        } else {
            // Clears the image so a recycled cell does not keep the previous emoticon when resId
            // is 0.
            view.setImageDrawable(null);
        }
        view.setContentDescription(item.getText());
        // A fresh listener on each bind captures this position's item, replacing the recycled
        // view's old one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInsertSmiley(item);
                }
            }
        });
        return view;
    }
}
