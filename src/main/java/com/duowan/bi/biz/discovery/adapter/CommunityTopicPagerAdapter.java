/*
 * Supplies the two topic moment pages to a ViewPager, creating each fragment once per position and
 * caching it in a SparseArray for later getItem calls; setPrimaryItem records the page on screen,
 * which refreshCurrent then refreshes.
 */
package com.duowan.bi.biz.discovery.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.duowan.bi.biz.discovery.CommunityTopicMomentFragment;

/**
 * 话题的最新，最热的ViewPager Adapter
 */
public class CommunityTopicPagerAdapter extends FragmentStatePagerAdapter {

    private Fragment currentFragment;
    private SparseArray<Fragment> fragmentCache = new SparseArray<>();

    /**
     * Read only when a page's fragment is first created, so cached fragments keep the sort type
     * they were built with.
     */
    private int sortType;

    public CommunityTopicPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    private Fragment createFragment(int sortType, int isTopTab) {
        return CommunityTopicMomentFragment.newInstance(sortType, isTopTab);
    }

    public void refreshCurrent() {
        if(currentFragment != null){
            ((CommunityTopicMomentFragment)currentFragment).refresh();
        }
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragmentCache.get(position);
        if (fragment != null) {
            return fragment;
        }
        // Only position 0 is created with isTopTab 1; position 1 gets 0.
        fragment = createFragment(sortType, position == 0 ? 1 : 0);
        if (fragment != null) {
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast in refreshCurrent holds because getItem only returns fragments from
        // createFragment; until this first runs, refreshCurrent does nothing.
        currentFragment = (Fragment) object;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed on notifyDataSetChanged, so the pager asks getItem again
        // and gets the cached fragments back.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0:
                return "最新";
            case 1:
                return "最热";
            default:
                return "最新";
        }
    }
}
