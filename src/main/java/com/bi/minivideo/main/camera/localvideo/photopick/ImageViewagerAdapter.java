/*
 * Supplies one GalleryImageDetailFragment per path to a ViewPager, each page wired to the same
 * DetailListener.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageViewagerAdapter extends FragmentStatePagerAdapter {
    public List<String> urls;
    public GalleryImageDetailFragment currentFragment;
    public GalleryImageDetailFragment.DetailListener callback;

    public ImageViewagerAdapter(FragmentManager fm, List<String> urls, GalleryImageDetailFragment.DetailListener callback) {
        super(fm);
        // Works on its own copy, so later changes to the caller's list do not change the page
        // count; a null list gives zero pages.
        if (urls != null)
            this.urls = new ArrayList<>(urls);
        if (callback != null)
            this.callback = callback;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Fragment getItem(int position) {
        // ViewPager also builds off-screen neighbours through getItem, so currentFragment is the
        // most recently created page, not necessarily the visible one.
        currentFragment = GalleryImageDetailFragment.newInstance(urls.get(position));
        currentFragment.setDetailListener(callback);
        return currentFragment;
    }

}
