/*
 * Supplies a view pager's page count, fragments and titles from a ResourcePageProvider, passing it
 * the stored context and the page position.
 */
package com.duowan.bi.biz.comment.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bytedance.bdtracker.ResourcePageProvider;

public class ResourceFragmentPagerAdapter extends FragmentPagerAdapter {
    private ResourcePageProvider provider;
    private Context context;

    public ResourceFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    /**
     * Must be called before the pager first asks for its count, since getCount, getItem and
     * getPageTitle all read provider directly.
     */
    public void setProvider(ResourcePageProvider provider){
        this.provider = provider;
    }

    @Override
    public int getCount() {
        return provider.getCount();
    }

    @Override
    public Fragment getItem(int position) {
        return provider.getFragment(context, position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return provider.getPageTitle(context, position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        Fragment fragment = (Fragment) object;
    }
}
