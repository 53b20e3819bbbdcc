/*
 * Feeds a ViewPager one material-list fragment per category tab name, building each page from the
 * tab list plus the push id and progress mode set beforehand. Tabs are replaced or appended
 * through updateCateTabs, which rebuilds every page. The page the pager marks as primary is kept
 * for callers.
 */
package com.duowan.bi.materiallibrary;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CateTabItemPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> cateTabs = new ArrayList<>();

    private Fragment currentFragment;

    private long pushId;
    private String progressMode;
    private Map<Integer, Fragment> fragmentMap = new HashMap<>();

    public CateTabItemPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setPushId(long pushId) {
        this.pushId = pushId;
    }

    public void setProgressMode(String progressMode) {
        this.progressMode = progressMode;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Returns the live list, so changes made through it skip notifyDataSetChanged.
     */
    public ArrayList<String> getCateTabs() {
        return cateTabs;
    }

    @Override
    public int getCount() {
        return cateTabs == null ? 0 : cateTabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the tab list fails fast instead of building a page with no category.
        if (cateTabs == null || cateTabs.size() <= position) {
            throw new IllegalStateException("mCateTabDatas must be set before this.");
        }
        // pushId and progressMode are read when the page is created, so the setters must run
        // before the pager asks for pages; later changes reach only pages created afterwards.
        MaterialLibListFragment fragment = MaterialLibListFragment.newInstance(cateTabs.get(position), progressMode, pushId);
        return fragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes the pager drop and recreate all pages on
        // notifyDataSetChanged, so a replaced tab list shows no fragments of the old categories.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return cateTabs.get(position);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Updated on each primary change, so getCurrentFragment is null until the pager has shown
        // a page.
        currentFragment = (Fragment) object;
    }

    public void updateCateTabs(List<String> newCateTab, boolean isInit) {
        // Null or empty input leaves tabs and pages untouched, even when isInit asks for a reset.
        if (newCateTab == null || newCateTab.size() <= 0) {
            return;
        }
        if (isInit) {
            this.cateTabs.clear();
        }
        // There is no duplicate check: appending ["A"] to ["A","B"] gives three tabs.
        cateTabs.addAll(newCateTab);
        notifyDataSetChanged();
    }
}
