/*
 * Hosts the community section: a three-page view pager under a sliding tab strip, plus search and
 * post buttons. createView inflates and binds the views and registers with the default EventBus.
 * initView attaches the pager adapter and so must run after createView; initData wires the click
 * and page listeners. Page changes report the tab title and tell the first page's fragment whether
 * it is showing. Bus events notify the current page or, after a short delay, return the pager to
 * its first page, and onDestroy undoes the registration.
 */
package com.duowan.bi.biz.discovery;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.bdtracker.MomentMenuTask;
import com.duowan.bi.BaseFragment;
import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.other.DataChangeListener;
import com.duowan.bi.ebevent.IntParamEvent;
import com.duowan.bi.ebevent.MomentEvent;
import com.duowan.bi.square.NearbyAndSearchActivity;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.view.ScrollOptionViewPager;
import com.duowan.bi.wup.ZB.MomentMenu;
import com.duowan.bi.wup.ZB.MomentMenuRsp;
import com.flyco.tablayout.SlidingTabLayout;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class CommunityMainFragment extends BaseFragment implements View.OnClickListener, BiMainActivity.TabClickHandler, DiscoveryFragment.ScrollViewPagerProvider {
    private View searchButton, postButton;

    private SlidingTabLayout tabLayout;
    private ScrollOptionViewPager viewPager;
    private CommunityMainPagerAdapter pagerAdapter;
    private ArrayList<MomentMenu> menus;

    /**
     * Reports the adapter's title for the page; any position outside 0 to 2 reports an empty
     * label.
     */
    private void trackTabClick(int pos) {
        EventReporter.reportEventContent(getContext(), "CommunityTabClick", (String) pagerAdapter.getPageTitle(pos));
    }

    /**
     * Requests the menu with the cache-then-network policy and replaces menus only on a
     * successful, non-empty response. A failed or empty reply keeps the previous list, and a reply
     * that arrives after the fragment is detached is ignored.
     */
    private void loadMenus() {
        MomentMenuTask r = new MomentMenuTask();
        requestWup(new ResultCallback() {
            @Override
            public void onResult(WupResponse wupResponse) {
                if (getActivity() == null) return;
                int result = wupResponse.getResultCode(MomentMenuTask.class);
                MomentMenuRsp rsp = wupResponse.getResult(MomentMenuTask.class);
                if (result >= 0 && rsp != null) {
                    ArrayList<MomentMenu> l = rsp.vPostMenu;
                    if (l != null && l.size() > 0) {
                        menus = new ArrayList<>(rsp.vPostMenu);
                    }
                }
            }
        }, CachePolicy.CACHE_NET, r);
    }

    @Override
    public ScrollOptionViewPager getScrollViewPager() {
        return viewPager;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            getArguments().getString("ext_open_sub_tab");
        }
        loadMenus();
        pagerAdapter = new CommunityMainPagerAdapter(getContext(), getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // ViewPager does not call onPageSelected for the page it starts on, so the first page is
        // reported here.
        trackTabClick(0);
    }

    @Override
    protected void initData() {
        searchButton.setOnClickListener(this);
        postButton.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (tabLayout.getVisibility() != View.VISIBLE) {
                    tabLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int pos) {
                trackTabClick(pos);

                // getItem returns the adapter's cached instance, so this reaches the same
                // first-page fragment the pager shows. It receives 11 when its own page is
                // selected and 10 when either other page is.
                Fragment fragment = pagerAdapter.getItem(0);
                if (fragment instanceof DataChangeListener) {
                    if (pos == 0) {
                        ((DataChangeListener) fragment).onPositionChanged(11);
                    } else {
                        ((DataChangeListener) fragment).onPositionChanged(10);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == searchButton) {
            NearbyAndSearchActivity.start(getContext());
            EventReporter.onEvent("CommunitySearchButtonClick");
        } else if (view == postButton) {
            PostMomentActivity.start(getContext(), 0);
            EventReporter.onEvent("CommunityGlobalPostClick");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(IntParamEvent event) {
        // Targets whichever fragment the adapter last made primary and passes 11, as
        // onPageSelected does for the first page; nothing happens before the adapter has a primary
        // item.
        Fragment fragment = pagerAdapter.getCurrentFragment();
        if (fragment != null && fragment instanceof DataChangeListener) {
            ((DataChangeListener) fragment).onPositionChanged(11);
        }
    }

    @Override
    protected View createView(LayoutInflater layoutInflater) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.community_main_fragment, null);
        tabLayout = (SlidingTabLayout) root.findViewById(R.id.tabstrip);
        viewPager = (ScrollOptionViewPager) root.findViewById(R.id.content_viewpager);
        searchButton = root.findViewById(R.id.btn_search);
        postButton = root.findViewById(R.id.post_moment_iv);
        // A limit of 3 on each side covers all three pages, so none are destroyed while switching
        // tabs.
        viewPager.setOffscreenPageLimit(3);

        // The guard keeps a re-created view from registering twice, which EventBus rejects by
        // throwing.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        return root;
    }

    @Override
    public void onTabClick(View tabView) {
        // The adapter stays null until initView runs, so tab clicks that arrive earlier are
        // ignored.
        if (pagerAdapter != null) {
            pagerAdapter.refreshCurrentPage(tabView);
        }
    }

    @Subscribe
    public void onEventMainThread(MomentEvent event) {
        // The jump to the first page waits 300 ms, and it is skipped if the pager is already there
        // or was never created.
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (viewPager != null && viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0, true);
                }
            }
        }, 300);
    }
}
