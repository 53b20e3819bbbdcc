/*
 * Shows banners either as one static image or as an auto-playing RollPagerView, depending on how
 * many banners setBanners receives. Both child views are built in code on the hosting Activity,
 * and one of them is hidden at a time. A click on the static image either starts an app upgrade
 * (action 2) or opens the banner URL, then reports the click through the Umeng reporter and
 * StatRecorder. Page events are forwarded to an optional external listener. Touch tracking lets a
 * parent ask through isInterception whether a gesture is in progress.
 */
package com.duowan.bi.tool.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.bytedance.bdtracker.ReportFirstClickRequest;
import com.duowan.bi.entity.MainBanner;
import com.duowan.bi.statistics.StatRecorder;
import com.duowan.bi.tool.MainBannerAdapter;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.UpgradeHelper;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.commonutil.util.LogUtil;
import com.jude.rollviewpager.RollPagerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ToolBannerLayout extends RelativeLayout {
    private Activity activity;
    private RollPagerView rollPager;
    private MainBannerAdapter pagerAdapter;
    private SimpleDraweeView bannerSdv;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private boolean interception;
    private int currentIndex = 0;
    /**
     * Starts at 0, so the rounding block in initViews only takes effect if the value is already
     * above zero; setCornerRadius applies rounding later.
     */
    private float cornerRadius = 0f;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Defaults to MobclickReporter and can be replaced through setUmengReportAction.
     */
    private UmengReporter umengReporter;

    public ToolBannerLayout(Context context) {
        this(context, null);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // One shared MATCH_PARENT params object is used for the layout, pager and image.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        // Passing attrs hands this layout's XML attributes to the pager; both children use the
        // resolved Activity rather than the raw context.
        rollPager = new RollPagerView(activity, attrs);
        bannerSdv = new SimpleDraweeView(activity);
        rollPager.setLayoutParams(layoutParams);
        bannerSdv.setLayoutParams(layoutParams);
        addView(rollPager);
        // Added after the pager, so the static image sits above it when both are shown.
        addView(bannerSdv);

        // The adapter starts from currentIndex, which is 0 at construction and is updated in
        // setBanners.
        pagerAdapter = new MainBannerAdapter(activity, rollPager, currentIndex);
        rollPager.setAdapter(pagerAdapter);
        // The pager waits 3000 ms between automatic page turns.
        rollPager.setPlayDelay(3000);

        if (cornerRadius > 0) {
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(cornerRadius);
            bannerSdv.getHierarchy().setRoundingParams(roundingParams);
            pagerAdapter.setCornerRadius(cornerRadius);
        }

    }

    private void bindListeners() {
        bannerSdv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set only by setSdvData, so clicks before a single banner has been
                // shown do nothing.
                Object tag = v.getTag();
                if (tag instanceof MainBanner) {
                    MainBanner mainBanner = (MainBanner) tag;
                    // Action 2 passes the banner's app fields to UpgradeHelper; any other action
                    // opens the URL with mode 2.
                    if (mainBanner.action == 2) {
                        UpgradeHelper.upgradeAppWithAction(
                                getContext(),
                                mainBanner.url,
                                mainBanner.app_name,
                                mainBanner.app_package,
                                mainBanner.class_name);
                    } else {
                        NavigationUtils.openUrl(activity, mainBanner.url, 2);
                    }

                    // 添加umeng事件统计
                    umengReporter.onBannerClick(activity, mainBanner);
                    // Both branches fall through to reporting, so every click on a tagged banner
                    // is counted once in each recorder.
                    StatRecorder.reportUa(new ReportFirstClickRequest(4));
                    StatRecorder.reportUrl(mainBanner.url);
                }
            }
        });

        // Forwards to whatever listener is current, so setPageChangeListener can swap or clear it
        // at any time without rebinding.
        rollPager.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Updates the static image's rounding and the adapter's radius; pages are refreshed only when
     * banners exist, so existing pages redraw with the new corners.
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;

        //drawee
        if (bannerSdv != null) {
            GenericDraweeHierarchy hierarchy = bannerSdv.getHierarchy();
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(cornerRadius);
            hierarchy.setRoundingParams(roundingParams);
        }

        //viewpager
        if (pagerAdapter != null) {
            pagerAdapter.setCornerRadius(cornerRadius);
            if (pagerAdapter.getBannerCount() > 0) pagerAdapter.notifyDataSetChanged();
        }
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setUmengReportAction(UmengReporter reporter) {
        umengReporter = reporter;
    }

    public ToolBannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The resolved Activity is used to build the child views, for navigation and for Umeng
        // events.
        activity = AppUtils.getActivity(context);
        umengReporter = new MobclickReporter();
        // initViews must run before bindListeners, because the listeners attach to the views it
        // creates.
        initViews(context, attrs);
        bindListeners();
    }

    /**
     * The index is stored and passed to the adapter even when the list is empty. Example: one
     * banner shows the static image and pauses the pager; three banners resume the pager with all
     * three; null or empty hides the whole view.
     */
    public void setBanners(ArrayList<MainBanner> banners, int index) {
        currentIndex = index;
        pagerAdapter.setCurrentIndex(currentIndex);

        if (banners != null && banners.size() > 0) {
            setVisibility(VISIBLE);
            if (1 == banners.size()) {
                switchView(false);
                setSdvData(banners.get(0));
            } else {
                switchView(true);
                setPagerData(banners);
            }
        } else {
            setVisibility(GONE);
        }
    }

    private void setPagerData(ArrayList<MainBanner> banners) {
        pagerAdapter.setData(banners);
    }

    private void setSdvData(MainBanner banner) {
        // The banner is kept as the tag so the click handler can read its action and URL.
        bannerSdv.setTag(banner);
        bannerSdv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An empty image URL skips loading and keeps the previous image.
        if (!TextUtils.isEmpty(banner.img)) FrescoUtils.loadImage(bannerSdv, banner.img);
    }

    private void switchView(boolean isPage) {
        rollPager.setVisibility(isPage ? VISIBLE : GONE);
        bannerSdv.setVisibility(isPage ? GONE : VISIBLE);
        // Starts or stops the pager for the shown mode.
        if (isPage)
            rollPager.resume();
        else
            rollPager.pause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is compared without masking, so only these exact codes change the flag; MOVE
        // and other events leave it as it is.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interception = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                interception = false;
                break;
            default:
                break;
        }
        // The event is always passed on, so tracking touches never changes how the children handle
        // them.
        return super.dispatchTouchEvent(ev);
    }

    public boolean isInterception() {
        // Logs the flag on every query.
        LogUtil.logDebug("mInterception = " + interception);
        return interception;
    }

    /**
     * 发送 umeng 统计事件
     */
    public interface UmengReporter {
        void onBannerClick(Context context, MainBanner banner);
    }

    /**
     * An inner class that sends the event with the outer view's Activity rather than the context
     * argument; the banner URL is the event value.
     */
    public class MobclickReporter implements UmengReporter {

        @Override
        public void onBannerClick(Context context, MainBanner banner) {
            MobclickAgent.onEvent(activity, "toolmainbannerclickevent", banner.url);
        }
    }

}
