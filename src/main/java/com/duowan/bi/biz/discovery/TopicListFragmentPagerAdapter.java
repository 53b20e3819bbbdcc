/*
 * Pager adapter that shows one TopicListFragment per TotalBarItem and uses each item's sClassify
 * as the tab title. The pager calls getCount, getItem and getPageTitle, and setItems replaces the
 * contents of the adapter's own list.
 */
package com.duowan.bi.biz.discovery;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.duowan.bi.wup.ZB.TotalBarItem;

import java.util.ArrayList;
import java.util.List;

public class TopicListFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<TotalBarItem> items = new ArrayList<>();

    public TopicListFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Copies into the adapter's own list, so later edits to the caller's list do not change
     * paging. A null argument empties it. It does not itself notify the pager of the change.
     */
    public void setItems(List<TotalBarItem> items) {
        if (null != items) {
            this.items.clear();
            this.items.addAll(items);
        } else
            this.items.clear();
    }

    /**
     * Return the number of views available.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Out-of-range positions still get a fragment, created with a null item.
        if (position >= 0 && position < items.size()) {
            return TopicListFragment.newInstance(items.get(position));
        }
        return TopicListFragment.newInstance(null);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position).sClassify;
        }
        // Out-of-range positions fall back to the fixed title 默认.
        return "默认";
    }
}
