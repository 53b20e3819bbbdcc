/*
 * Marquee that shows recommended emoticon sets two items per page and switches between two set
 * views, one on screen while the other is filled. setData stores the list and starts flipping.
 * Each flip start calls showNextPage, which moves to the next page and wraps to the first. Even
 * pages go into the second view and odd pages into the first.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.duowan.bi.entity.RecommendEmotionBean;
import com.duowan.bi.view.UPMarqueeView;

import java.util.ArrayList;
import java.util.List;

public class EmoticonUpMarqueeLayout extends UPMarqueeView {

    private List<View> views = new ArrayList<>();
    private int pageIndex = 0;
    private ArrayList<RecommendEmotionBean> data = new ArrayList<RecommendEmotionBean>();
    private DoutuMainRecommendEmoticonSetLayout firstSetLayout, secondSetLayout;

    public EmoticonUpMarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstSetLayout = new DoutuMainRecommendEmoticonSetLayout(context);
        secondSetLayout = new DoutuMainRecommendEmoticonSetLayout(context);
        views.add(firstSetLayout);
        views.add(secondSetLayout);
        setViews(views);
    }

    private void showNextPage() {
        // With 5 items, pages 0 and 1 hold items 0–1 and 2–3. Page 2 passes the wrap check (4 <
        // 5), but getPageData returns null, so no view changes. The next call wraps to 0.
        pageIndex++;

        if (pageIndex * 2 >= data.size()) {
            pageIndex = 0;
        }
        List<RecommendEmotionBean> pageList = getPageData(pageIndex);
        if (pageList != null) {
            if (pageIndex % 2 == 0) {
                secondSetLayout.setData(pageList);
            } else {
                firstSetLayout.setData(pageList);
            }
        }
    }

    @Override
    protected void onFlipStart() {
        showNextPage();
    }

    /**
     * Returns the internal list itself, so changes by the caller affect later pages.
     */
    public ArrayList<RecommendEmotionBean> getData() {
        return data;
    }

    public void setData(List<RecommendEmotionBean> data) {
        // Lists of 3 or fewer items, or null, are ignored and the earlier data keeps showing.
        if (data != null && data.size() > 3) {
            this.data.clear();
            this.data.addAll(data);

            // Set to -1 so the first showNextPage moves it to page 0.
            pageIndex = -1;
            showNextPage();
            startFlipping();
        }
    }

    private List<RecommendEmotionBean> getPageData(int pageIndex) {
        // Gives a page only when it holds both of its items. pageIndex 1 needs end 4 ≤ size, so a
        // trailing odd item is never shown.
        int end = (pageIndex + 1) * 2;
        if (end <= data.size()) {
            return data.subList(pageIndex * 2, end);
        }
        return null;
    }
}
