/*
 * Supplies the three community pages and keeps every fragment it creates, so repeated getItem
 * calls for a position return the same instance. It also tracks the fragment most recently made
 * primary, which the host uses to refresh or notify the visible page.
 */
package com.duowan.bi.biz.discovery;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.duowan.bi.biz.discovery.other.RecommendedMomentDataPolicy;

public class CommunityMainPagerAdapter extends FragmentStatePagerAdapter {
    private Fragment currentFragment;
    private SparseArray<Fragment> fragmentCache = new SparseArray<>();

    public CommunityMainPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Position 0 is a MomentFragment with the recommended-data policy and 1 the discovery page.
     * Every other position is a MomentFragment built with 5.
     */
    private Fragment createFragment(int position) {
        if (position == 0) {
            return MomentFragment.createInstance(0, new RecommendedMomentDataPolicy());
        } else if (position == 1) {
            return DiscoveryFragment.newInstance();
        } else {
            return MomentFragment.newInstance(5);
        }
    }

    public void refreshCurrentPage(View tabView) {
        if (currentFragment == null) return;
        if (currentFragment instanceof MomentFragment) {
            ((MomentFragment) currentFragment).loadIfVisible();
        }
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "推荐";
            case 1:
                return "发现";
            case 2:
                return "关注";
            default:
                return "";
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragmentCache.get(position);
        if (fragment != null) return fragment;

        fragment = createFragment(position);
        if (fragment != null) {
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Updated each time the pager settles on a page; refreshCurrentPage and getCurrentFragment
        // read it.
        currentFragment = (Fragment) object;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat each page as changed on notifyDataSetChanged. Pages
        // are then rebuilt through getItem, which hands back the cached instances.
        return POSITION_NONE;
    }
}
