/*
 * Cuts the emoticon list into pages for a ViewPager, each a GridView with its own
 * EmoticonsGridAdapter, and reserves the last cell of each page for a delete item; every cell
 * hands its item to the same insert listener.
 */
package com.yy.mobile.ui.widget.emoticons.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.yy.mobile.richtext.EmoticonFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the emoticons into pages of pageSize cells in the given number of columns; the last cell
 * of every page is the delete key.
 */
public class EmoticonsPageAdapter extends PagerAdapter {

    private final Context context;
    private final List<List<EmoticonFilter.SmileItem>> pages = new ArrayList<>();
    private final EmoticonsGridAdapter.IEmoticonsInsertListener<EmoticonFilter.SmileItem> listener;
    private final int columns;

    public EmoticonsPageAdapter(Context context, List<EmoticonFilter.SmileItem> smiles,
                                EmoticonsGridAdapter.IEmoticonsInsertListener<EmoticonFilter.SmileItem> listener,
                                int pageSize, int columns) {
        this.context = context;
        this.listener = listener;
        this.columns = columns;
        // One cell per page goes to the delete item, and a pageSize below 2 still leaves 1. E.g.
        // pageSize 21 and 45 emoticons give pages of 20, 20 and 5, each plus delete; an empty list
        // gives no pages.
        int perPage = Math.max(1, pageSize - 1);
        for (int i = 0; i < smiles.size(); i += perPage) {
            // Copied because subList is a view of smiles, and adding the delete item to it would
            // insert into the caller's list.
            List<EmoticonFilter.SmileItem> page = new ArrayList<>(smiles.subList(i, Math.min(smiles.size(), i + perPage)));
            page.add(new EmoticonFilter.SmileItem(EmoticonFilter.DELETE_CODE, 0));
            pages.add(page);
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView grid = new GridView(context);
        grid.setNumColumns(columns);
        // Cells are the screen width over columns in integer pixels, e.g. 1080 / 7 = 154.
        int cell = context.getResources().getDisplayMetrics().widthPixels / Math.max(1, columns);
        grid.setAdapter(new EmoticonsGridAdapter(context, pages.get(position), listener, cell));
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
