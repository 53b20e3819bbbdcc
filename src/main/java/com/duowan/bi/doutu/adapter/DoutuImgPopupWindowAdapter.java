/*
 * Pages collected images in a ViewPager, building each page as one of three card layouts picked by
 * cardType and reusing removed cards from a pool. instantiateItem takes a pooled card or creates
 * one. It then sets the source type, host activity, image and both listeners on it before adding
 * it to the container. setItems replaces or extends the list, getItem gives a bounds-checked
 * lookup, and releaseAll destroys the pooled cards.
 */
package com.duowan.bi.doutu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.duowan.bi.doutu.view.DoutuImgPopupWindowCardLayout;
import com.duowan.bi.doutu.view.DoutuLocalImgPopupWindowCardLayout;
import com.duowan.bi.doutu.view.DoutuMixImgPopupWindowCardLayout;
import com.duowan.bi.doutu.view.DoutuPopupWindow.OnFileSelectedListener;
import com.duowan.bi.doutu.view.DoutuPopupWindow.OnImageSelectedListener;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.utils.AppUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DoutuImgPopupWindowAdapter extends PagerAdapter {
    private Context context;
    private List<DouTuHotImg> items;

    //收藏面板布局类型
    private int cardType;

    //发图来源
    private int fromType = 2;

    /**
     * Holds only cards removed by destroyItem; cards still attached to the pager are not in it.
     */
    private LinkedList<DoutuImgPopupWindowCardLayout> recycledViews = null;

    /**
     * 图片卡片取消收藏监听
     */
    private OnImageSelectedListener uncollectListener;
    private OnFileSelectedListener shareListener;

    //构造，cardType用以区分卡片布局类型
    public DoutuImgPopupWindowAdapter(Context context, int cardType, int fromType) {
        super();
        this.context = context;
        this.cardType = cardType;
        this.fromType = fromType;
        this.items = new ArrayList<DouTuHotImg>();
        this.recycledViews = new LinkedList<DoutuImgPopupWindowCardLayout>();
    }

    public void setItems(List<DouTuHotImg> items, boolean clear) {
        if (clear) {
            this.items.clear();
        }
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Destroys only pooled cards; cards currently attached to the pager are left as they are.
     */
    public void releaseAll() {
        for (DoutuImgPopupWindowCardLayout card : recycledViews) {
            card.destroy();
        }
    }

    /**
     * Returns null for any position outside the list instead of throwing.
     */
    public DouTuHotImg getItem(int position) {
        DouTuHotImg hotImg = null;
        if (position >= 0 && position < items.size()) {
            hotImg = items.get(position);
        }
        return hotImg;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        recycledViews.add((DoutuImgPopupWindowCardLayout) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * The last card built or reused by instantiateItem.
     */
    private DoutuImgPopupWindowCardLayout currentView;

    @Override
    public DoutuImgPopupWindowCardLayout instantiateItem(ViewGroup container, int position) {
        currentView = null;
        if (recycledViews.size() > 0) {
            currentView = recycledViews.pop();
        }

        //根据卡片类型，创建卡片布局
        if (currentView == null) {
            // Only cardType 1, 2 or 3 creates a card. With any other value and an empty pool,
            // currentView stays null and setFrom below throws a NullPointerException.
            if (cardType == 1) {
                currentView = new DoutuImgPopupWindowCardLayout(context);
            } else if (cardType == 2) {
                currentView = new DoutuLocalImgPopupWindowCardLayout(context);
            } else if (cardType == 3) {
                currentView = new DoutuMixImgPopupWindowCardLayout(context);
            }
        }
        // Source type, activity and listeners are set on every bind, because a pooled card may
        // have been bound for a different page.
        currentView.setFrom(fromType);

        DouTuHotImg item = null;
        // Positions past the list get a placeholder item instead of list data.
        if (position < items.size()) {
            item = items.get(position);
        } else {
            item = new DouTuHotImg();
            item.pic_type = 1;
            item.fthumb = "res://com.duowan.bi/2131231347";
        }
        currentView.setActivity(AppUtils.getActivity(context));
        currentView.bindImg(item);
        // Listeners are read at bind time, so setting them later affects only cards instantiated
        // afterwards.
        currentView.setUncollectListener(uncollectListener);
        currentView.setOnFinalShareFileListener(shareListener);
        container.addView(currentView);

        return currentView;
    }

    public void setUncollectListener(OnImageSelectedListener uncollectListener) {
        this.uncollectListener = uncollectListener;
    }

    public void setShareListener(OnFileSelectedListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be rebuilt on notifyDataSetChanged, which sends the old cards back
        // to the pool.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
