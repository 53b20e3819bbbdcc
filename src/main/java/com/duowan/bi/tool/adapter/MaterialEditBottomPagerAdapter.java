/*
 * Two-page fragment pager: page 1 is the recommended list and the other position is the comment
 * list, both built from the item given to setData.
 */
package com.duowan.bi.tool.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.tool.MaterialEditCommentFragment;
import com.duowan.bi.tool.MaterialRecommendedFragment;

/**
 * 详情页面评论/推荐Tab适配器
 */
public class MaterialEditBottomPagerAdapter extends FragmentStatePagerAdapter {

    private MaterialItem item;
    private boolean showRecommend;
    private Fragment primaryFragment;

    public MaterialEditBottomPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Must run before the pager asks for pages, since getItem reads item without a null check; the
     * notify forces every page to be rebuilt through POSITION_NONE.
     */
    public void setData(MaterialItem item, boolean showRecommend) {
        this.item = item;
        this.showRecommend = showRecommend;
        notifyDataSetChanged();
    }

    public Fragment getPrimaryFragment() {
        return primaryFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 1 ? MaterialRecommendedFragment.newInstance(item.bi_id, item.type, showRecommend) : MaterialEditCommentFragment.newInstance(item);
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;//notifyDataSetChanged之后重新创建所有页面
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Remembers the fragment the pager last made primary, which getPrimaryFragment returns; it
        // stays null until the first call.
        primaryFragment = (Fragment) object;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
