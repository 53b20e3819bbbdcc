/*
 * A fragment pager that shows one page per category given at construction. The category whose id
 * is "NameListData" becomes a name tab fragment, and every other category becomes a material
 * fragment. The keyword is stored and also passed to the last fragment created of each kind.
 * Fragments made later receive the stored keyword when getItem builds them.
 */
package com.duowan.bi.floatwindow.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.duowan.bi.entity.FaceTemplateCategory;
import com.duowan.bi.floatwindow.FloatWinMaterialFragment;
import com.duowan.bi.floatwindow.FloatWinNameMixTabFragment;
import com.duowan.bi.floatwindow.FloatWindowBaseFragment;

import java.util.ArrayList;

public class FloatWinNamePagerAdapter extends FragmentPagerAdapter {
    private ArrayList<FaceTemplateCategory> categories = new ArrayList<>();
    private FloatWinNameMixTabFragment nameTabFragment;
    private FloatWinMaterialFragment materialFragment;
    /**
     * Kept so a fragment created after setKeyword still starts with the current keyword.
     */
    private String keyword;

    public FloatWinNamePagerAdapter(FragmentManager fm, ArrayList<FaceTemplateCategory> categories1) {
        super(fm);
        if (categories1 != null && categories1.size() > 0) {
            categories.addAll(categories1);
        }
    }

    /**
     * Only the most recently created fragment of each kind receives the keyword; if more than one
     * material page exists, the earlier ones are not updated here.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (nameTabFragment != null) {
            nameTabFragment.setKeyword(keyword);
        }
        if (materialFragment != null) {
            materialFragment.setKeyword(keyword);
        }
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        FloatWindowBaseFragment fragment = null;
        // The id check runs first, so any other category id, including null, gets a material
        // fragment.
        if ("NameListData".equals(categories.get(position).categoryId)) {
            FloatWinNameMixTabFragment tabFragment = FloatWinNameMixTabFragment.newInstance(categories.get(position));
            fragment = tabFragment;
            nameTabFragment = tabFragment;
            nameTabFragment.setKeyword(keyword);
        } else {
            FloatWinMaterialFragment materialFrag = FloatWinMaterialFragment.newInstance();
            fragment = materialFrag;
            materialFragment = materialFrag;
            materialFragment.setKeyword(keyword);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).categoryName;
    }

    /**
     * Returning POSITION_NONE makes the pager treat every page as changed whenever
     * notifyDataSetChanged is called.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
