/*
 * Maps a tab position from 0 to 3 to its id, title and fragment through two parallel arrays in the
 * same order, so position 1 is onekey with the second title.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.duowan.bi.biz.comment.CommentInputFragment;
import com.duowan.bi.biz.comment.LocalResFragment;
import com.duowan.bi.biz.comment.MyFavoriteEPResFragment;
import com.duowan.bi.biz.comment.OneKeyMakingResFragment;
import com.duowan.bi.biz.comment.RecommendedResFragment;

/**
 * The tabs of the comment input's resource panel: local album, one-key making, favourite
 * emoticon packages and recommended emoticons. Each tab's fragment gets the tab's id, which the
 * items it makes carry as their "tab_id" extra.
 */
public class ResourcePageProvider {
    private static final String[] TAB_IDS = {"album", "onekey", "favorite", "recommend"};
    private static final String[] TAB_TITLES = {"相册", "一键斗图", "收藏", "推荐"};

    private final CommentInputFragment host;

    public ResourcePageProvider(CommentInputFragment host) {
        this.host = host;
    }

    public String[] getTabIds() {
        // Returns a copy, so callers cannot change the shared static array.
        return TAB_IDS.clone();
    }

    public int getCount() {
        return TAB_IDS.length;
    }

    public Fragment getFragment(Context context, int position) {
        // A position outside 0 to 3 throws ArrayIndexOutOfBoundsException here, before the switch
        // is reached.
        String tabId = TAB_IDS[position];
        switch (position) {
            case 0:
                return LocalResFragment.newInstance(tabId);
            case 1:
                return OneKeyMakingResFragment.newInstance(tabId);
            case 2:
                return MyFavoriteEPResFragment.newInstance(tabId);
            // Only position 3 reaches this branch, since any larger position fails above.
            default:
                return RecommendedResFragment.newInstance(tabId);
        }
    }

    public CharSequence getPageTitle(Context context, int position) {
        return TAB_TITLES[position];
    }
}
