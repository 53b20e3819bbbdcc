/*
 * Feeds a ViewPager with one MaterialH5PagerItemLayout per SelectableTag, drawing its picture from
 * the tag's text and selected state. destroyItem pushes removed layouts into a pool and
 * instantiateItem takes from it before creating new ones. Since getItemPosition returns
 * POSITION_NONE, each updateItems makes the pager drop and rebuild its pages, which cycle through
 * that pool.
 */
package com.duowan.bi.tool;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.duowan.bi.tool.bean.SelectableTag;
import com.duowan.bi.tool.view.MaterialH5PagerItemLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/*
* Pager adapter that recycles its item layouts.
* */
public class MaterialEditH5PagerAdapter extends PagerAdapter {
    private ArrayList<SelectableTag> items;
    private Context context;
    /**
     * Grows by one per destroyItem and shrinks by one per reuse, so it holds at most the pages the
     * pager has dropped.
     */
    private LinkedList<MaterialH5PagerItemLayout> recycledViews = null;

    public MaterialEditH5PagerAdapter(Context context) {
        this.context = context;
        recycledViews = new LinkedList<MaterialH5PagerItemLayout>();
        items = new ArrayList<SelectableTag>();
    }

    /**
     * With clear false the tags are appended, e.g. 3 items plus 2 tags gives 5 pages; with clear
     * true only the new tags remain.
     */
    public void updateItems(List<SelectableTag> tags, boolean clear) {
        if (clear) {
            items.clear();
        }

        items.addAll(tags);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object viewObject) {
        container.removeView((View) viewObject);
        recycledViews.add((MaterialH5PagerItemLayout) viewObject);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        MaterialH5PagerItemLayout layout = (MaterialH5PagerItemLayout) object;
    }

    @Override
    public MaterialH5PagerItemLayout instantiateItem(ViewGroup container, int position) {
        MaterialH5PagerItemLayout item = null;
        if (recycledViews.size() > 0) {
            // A recycled view keeps the visibility it had before; it is set again below for the
            // tag it is reused for.
            item = recycledViews.pop();
        }
        if (item == null) {
            item = new MaterialH5PagerItemLayout(context);
        }

        // A null tag or one with empty text still takes a page, kept invisible so the other
        // positions don't shift.
        SelectableTag tag = items.get(position);
        if (tag != null && !TextUtils.isEmpty(tag.getText())) {
            item.setVisibility(View.VISIBLE);
            item.setPicture(tag.getText(), tag.getSelected());
        } else {
            item.setVisibility(View.INVISIBLE);
        }

        container.addView(item);
        return item;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so notifyDataSetChanged always rebuilds all pages instead
        // of reusing stale ones.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
