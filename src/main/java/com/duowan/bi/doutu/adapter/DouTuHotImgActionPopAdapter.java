/*
 * Pages hot images in a ViewPager and recycles page views through a pool: destroyItem puts removed
 * pages into recycledViews, and instantiateItem takes one back before building a new one. The page
 * count can include one extra page past the list, which gets a placeholder image instead of list
 * data. setCounts supplies the limits that decide that extra page, and setItems replaces or
 * extends the list. bindCurrentImage acts on the page most recently instantiated.
 */
package com.duowan.bi.doutu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.duowan.bi.doutu.view.DouTuHotImgActionPopItemView;
import com.duowan.bi.entity.DouTuHotImg;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DouTuHotImgActionPopAdapter extends PagerAdapter {


    private List<DouTuHotImg> items;
    private Context context;
    /**
     * Pool of pages removed from the pager. add appends at the tail and pop takes from the head,
     * so views are reused oldest first.
     */
    private LinkedList<DouTuHotImgActionPopItemView> recycledViews = null;

    private int totalCount;
    private int maxCount;
    private int pageSize;

    public DouTuHotImgActionPopAdapter(Context context) {
        super();
        this.context = context;
        this.items = new ArrayList<DouTuHotImg>();

        this.recycledViews = new LinkedList<DouTuHotImgActionPopItemView>();

    }


    /**
     * All three default to zero. With those defaults getCount never adds the extra page, because
     * items.size() < 0 is false.
     */
    public void setCounts(int totalCount, int maxCount, int pageSize) {
        this.totalCount = totalCount;
        this.maxCount = maxCount;
        this.pageSize = pageSize;
    }



    public List<DouTuHotImg> getItems() {
        return items == null ? new ArrayList<DouTuHotImg>() : items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        recycledViews.add((DouTuHotImgActionPopItemView) object);
    }

    @Override
    public int getCount() {
        // The extra page is added only when the list is under maxCount and totalCount is at most
        // pageSize. Example: maxCount 50, pageSize 20, totalCount 10 and 10 items give 11 pages;
        // with totalCount 30 the result is 10.
        boolean haveMore = (items.size() < maxCount && totalCount <= pageSize) ? false : true;
        return haveMore ? items.size() : (items.size() + 1);
    }

    /**
     * Set by each instantiateItem call and read by bindCurrentImage.
     */
    private DouTuHotImgActionPopItemView currentView;

    @Override
    public DouTuHotImgActionPopItemView instantiateItem(ViewGroup container, int position) {
        currentView = null;
        if (recycledViews.size() > 0) {
            currentView = recycledViews.pop();
        }
        if (currentView == null) {
            currentView = new DouTuHotImgActionPopItemView(context);
        }

        //读取数据
        DouTuHotImg item = null;
        // Position items.size() is the extra page counted by getCount, and it gets a newly built
        // placeholder item.
        if (position < items.size()) {
            item = items.get(position);
        } else {
            item = new DouTuHotImg();
            item.pic_type = 1;
            item.fthumb = "res://com.duowan.bi/2131231347";
        }
        currentView.bindImage(item);

        container.addView(currentView);
        return currentView;
    }

    public void setItems(List<DouTuHotImg> items) {
        setItems(items, false);
    }

    /**
     * A null list counts as empty. With clear false, the new items are appended after the old
     * ones.
     */
    public void setItems(List<DouTuHotImg> items, boolean clear) {
        if (items == null) {
            items = new ArrayList<DouTuHotImg>();
        }
        if (clear) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void bindCurrentImage(DouTuHotImg item) {
        DouTuHotImgActionPopItemView currentView = this.currentView;
        if (currentView != null) {
            currentView.showImage(item);
        }
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged.
        // Each page is then rebound, and its old view returns to the pool.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
