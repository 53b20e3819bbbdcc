/*
 * Supplies the banner pager with one center-cropped image page per banner, built fresh in
 * instantiateItem and removed in destroyItem. setData copies the list and then jumps the pager to
 * the stored start index without animation, so setCurrentIndex has to come before setData to take
 * effect. setCornerRadius only affects pages created after it is called. Taps go to UpgradeHelper
 * or NavigationUtils and are then reported through StatRecorder.
 */
package com.duowan.bi.tool;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bytedance.bdtracker.ReportFirstClickRequest;
import com.duowan.bi.entity.MainBanner;
import com.duowan.bi.statistics.StatRecorder;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.UpgradeHelper;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.rollviewpager.RollPagerView;

import java.util.ArrayList;

/**
 * Pages of the tool tab's banner pager, one picture per banner. A tap does what the single-banner
 * picture of ToolBannerLayout does: action 2 upgrades or opens an app, any other opens the url.
 */
public class MainBannerAdapter extends PagerAdapter {

    private final Activity activity;
    private final RollPagerView rollPager;
    private final ArrayList<MainBanner> banners = new ArrayList<>();
    private int currentIndex;
    private float cornerRadius;

    public MainBannerAdapter(Activity activity, RollPagerView rollPager, int currentIndex) {
        this.activity = activity;
        this.rollPager = rollPager;
        this.currentIndex = currentIndex;
    }

    /**
     * The list is copied, so later changes to the caller's list do not reach the pager; a null
     * list empties it.
     */
    public void setData(ArrayList<MainBanner> banners) {
        this.banners.clear();
        if (banners != null) {
            this.banners.addAll(banners);
        }
        notifyDataSetChanged();
        // The stored index is used only if it falls inside the new list, e.g. index 3 with three
        // banners is ignored and the pager stays where it is.
        if (currentIndex >= 0 && currentIndex < this.banners.size()) {
            rollPager.getViewPager().setCurrentItem(currentIndex, false);
        }
    }

    /** The page to show first when banners are set. */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public int getBannerCount() {
        return banners.size();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so identity is enough here.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every page be rebuilt on notifyDataSetChanged, so new banner data
        // always replaces the old pages.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final MainBanner banner = banners.get(position);
        SimpleDraweeView view = new SimpleDraweeView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A radius of 0 or less, the default, keeps square corners.
        if (cornerRadius > 0) {
            view.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(cornerRadius));
        }
        // A banner without an image url still gets a page that reacts to taps.
        if (!TextUtils.isEmpty(banner.img)) {
            FrescoUtils.loadImage(view, banner.img);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banner.action == 2) {
                    UpgradeHelper.upgradeAppWithAction(activity, banner.url, banner.app_name,
                            banner.app_package, banner.class_name);
                } else {
                    NavigationUtils.openUrl(activity, banner.url, 2);
                }
                // Both reports run after either action, with the banner's url.
                StatRecorder.reportUa(new ReportFirstClickRequest(4));
                StatRecorder.reportUrl(banner.url);
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
