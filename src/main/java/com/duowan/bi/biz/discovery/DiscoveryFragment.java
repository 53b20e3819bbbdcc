/*
 * Builds the discovery screen: an app bar showing the top-ranked recommended user (a photo wall
 * and a user card) over a horizontal list of recommended users, and below it a ViewPager of topic
 * tabs. initView starts two independent requests, topic bars and recommended users, each from
 * cache and then the network; pull-to-refresh and a tap on the error status run both again from
 * the network only. A successful recommended-user response shows the app bar and hides the status
 * view. A network failure before any users have been applied hides the app bar and shows the error
 * status. recomUserRsp keeps the last applied response, so the next one can be compared to decide
 * whether to re-expand the recommended area.
 */
package com.duowan.bi.biz.discovery;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.bdtracker.RecomUserRequest;
import com.bytedance.bdtracker.TotalBarTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.adapter.RecommendedUserAdapter;
import com.duowan.bi.biz.discovery.behavior.RecommendedUserBehavior;
import com.duowan.bi.biz.discovery.view.RecommendedUserItemView;
import com.duowan.bi.biz.discovery.view.RecommendedUserRecyclerView;
import com.duowan.bi.biz.user.view.UserProfilePhotoWallLayout;
import com.duowan.bi.common.BiLazyFragment;
import com.duowan.bi.ebevent.ToggleEvent;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.dralavo.widget.MultiStatusView;
import com.duowan.bi.view.ScrollOptionViewPager;
import com.duowan.bi.view.SectionView;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.bi.wup.ZB.RecomUserRsp;
import com.duowan.bi.wup.ZB.TotalBarRsp;
import com.duowan.bi.wup.ZB.UserProfile;
import com.duowan.bi.wup.ZB.UserSort;
import com.flyco.tablayout.SlidingTabLayout;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.google.android.material.appbar.AppBarLayout;
import com.dralavo.commonutil.util.LogUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiscoveryFragment extends BiLazyFragment {
    // RefreshWidget
    BiPtrFrameLayout refreshLayout;
    MultiStatusView statusView;

    // TabWidget
    SlidingTabLayout tabLayout;
    ViewPager viewPager;

    // Main Widget
    AppBarLayout appBarLayout;
    /**
     * Horizontal list of recommended users; its touch state is reported to the listener set in
     * initData.
     */
    RecommendedUserRecyclerView recommendedRecyclerView;
    RecommendedUserAdapter recommendedUserAdapter;
    UserProfilePhotoWallLayout photoWallLayout;
    RecommendedUserItemView topUserView;
    SectionView sectionView;

    /**
     * Replaced by a new instance on every successful topic response. loadTotalBars checks its
     * count to tell whether any tabs exist.
     */
    TopicListFragmentPagerAdapter pagerAdapter;

    /**
     * Last applied recommended-user response; null until the first success. It is compared against
     * each new response and, while null, allows a network failure to show the error view.
     */
    RecomUserRsp recomUserRsp;

    /**
     * Latest vertical offset reported by the app bar listener.
     */
    int scrollOffset;

    /**
     * First entry of vUserSort from the last response whose list was non-empty; the photo-wall and
     * card click handlers read it.
     */
    private UserSort topUser;

    RecommendedUserBehavior recommendBehavior;
    /**
     * Last ToggleEvent flag; passed to updateRecommendUser as needTitle.
     */
    boolean rankEnabled = false;
    /**
     * True while the recommended list is being touched; checkCanDoRefresh then refuses to start a
     * pull.
     */
    boolean recommendTouching = false;

    public static DiscoveryFragment newInstance() {
        return new DiscoveryFragment();
    }

    @Override
    protected void initView() {
        loadTotalBars(CachePolicy.CACHE_NET);
        loadRecommendUsers(CachePolicy.CACHE_NET);
    }

    @Override
    protected void initData() {
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only in status 2, the status that loadRecommendUsers sets together with
                // the error text.
                if (statusView.getStatus() == 2) {
                    loadTotalBars(CachePolicy.ONLY_NET);
                    loadRecommendUsers(CachePolicy.ONLY_NET);
                }
            }
        });
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadTotalBars(CachePolicy.ONLY_NET);
                loadRecommendUsers(CachePolicy.ONLY_NET);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the behavior reports it is at the top and no finger is
                // on the horizontal list, so sideways drags there do not start a refresh.
                if (!recommendBehavior.isAtTop() || recommendTouching) {
                    return false;
                }
                // While the error view is showing, pull-to-refresh is off and retry happens by
                // tapping instead.
                if (statusView.getVisibility() == View.VISIBLE && statusView.getStatus() == 2) {
                    return false;
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                scrollOffset = verticalOffset;
            }
        });
        recommendedUserAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the profile of the user at the tapped position in the adapter's data.
                NavigationUtils.openUserProfile(getContext(), recommendedUserAdapter.getData().get(position).lUid, "社区");
            }
        });
        sectionView.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.openUrl(getContext(), "http://h5.app.example/app/index.php?r=h5page/backgroundWall&action=interweb");
                EventReporter.onEvent("CommunityDiscoveryGuideButtonClick");
            }
        });
        // Only when the parent fragment provides the outer pager: its paging is locked while the
        // recommended list is touched, and recommendTouching is kept in step for
        // checkCanDoRefresh.
        if (getParentFragment() instanceof ScrollViewPagerProvider) {
            final ScrollOptionViewPager scrollViewPager = ((ScrollViewPagerProvider) getParentFragment()).getScrollViewPager();
            recommendedRecyclerView.setTouchEvent(new RecommendedUserRecyclerView.OnTouchStateListener() {
                @Override
                public void onTouchStateChanged(boolean isTouching) {
                    scrollViewPager.setScrollable(!isTouching);
                    recommendTouching = isTouching;
                }
            });
        }
        photoWallLayout.setPhotoInterceptClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing until a response has set topUser.
                if (topUser != null) {
                    NavigationUtils.openUserProfile(getActivity(), topUser.lUid, "社区");
                    EventReporter.onEvent("CommunityDiscoveryPhotoWallClick");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in createView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(ToggleEvent e) {
        rankEnabled = e.flag;
        // The toggle applies to the current adapter at once, and later responses pass rankEnabled
        // on as well.
        recommendedUserAdapter.setShowFirstUser(rankEnabled);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll runs between onResume and onStop.
        photoWallLayout.startAutoScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        photoWallLayout.stopAutoScroll();
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.discovery_fragment, null);
        refreshLayout = findViewOf(R.id.pull_to_refresh_framelayout);
        appBarLayout = findViewOf(com.sowyew.quwei.R.id.appbar);
        tabLayout = findViewOf(R.id.sliding_tab_layout);
        viewPager = findViewOf(R.id.content_viewpager);
        // The cast requires the layout to give the app bar a RecommendedUserBehavior;
        // checkCanDoRefresh and the expand logic use this behavior.
        recommendBehavior = (RecommendedUserBehavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();

        photoWallLayout = findViewOf(R.id.user_profile_photo_walllayout);
        photoWallLayout.initAdapter(2);
        sectionView = findViewOf(R.id.recommended_user_section_view);
        sectionView.setSectionBackgroundColor(0xFFFFFF);
        topUserView = findViewOf(R.id.recommended_user_view);
        recommendedRecyclerView = findViewOf(R.id.recycler_view);
        recommendedRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recommendedUserAdapter = new RecommendedUserAdapter(getContext());
        recommendedUserAdapter.bindToRecyclerView(recommendedRecyclerView);
        recommendedRecyclerView.setItemAnimator(new DefaultItemAnimator());
        recommendedRecyclerView.setAdapter(recommendedUserAdapter);
        statusView = findViewOf(R.id.multi_status_view);
        statusView.setStatus(1);
        statusView.setEmptyText("暂无话题~");
        statusView.setErrorText("加载失败，点击重试");
        // The app bar stays hidden until the first successful recommended-user response.
        appBarLayout.setVisibility(View.GONE);
        // An empty adapter is attached up front so the tab layout has a pager before any topics
        // arrive.
        pagerAdapter = new TopicListFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    /**
     * ========================RECOMMENDED USERS
     */
    private void loadRecommendUsers(CachePolicy policy) {
        requestWup(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                // refreshComplete runs before the null and destroyed checks, so the refresh
                // indicator stops even when the response is discarded.
                refreshLayout.refreshComplete();
                if (response == null || isViewDestroyed() || isDetached()) {
                    return;
                }
                final int resultCode = response.getResultCode(RecomUserRequest.class);
                RecomUserRsp rsp = response.getResult(RecomUserRequest.class);
                if (resultCode >= 0 && rsp != null) {
                    // When the app bar is first shown, the behavior is collapsed and the entrance
                    // animation is skipped; updates while it is already visible may animate.
                    if (appBarLayout.getVisibility() != View.VISIBLE) {
                        recommendBehavior.setExpandedState(false);
                        updateRecommendUser(rsp, rankEnabled, response.getFrom(), false);
                    } else {
                        updateRecommendUser(rsp, rankEnabled, response.getFrom(), true);
                    }
                    statusView.setVisibility(View.GONE);
                    appBarLayout.setVisibility(View.VISIBLE);
                } else if (response.getFrom() == DataFrom.Net && recomUserRsp == null) {
                    appBarLayout.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setStatus(2);
                    if (ResponseCode.ERR_NET_NULL == response.getCode()) {
                        statusView.setErrorImage(R.drawable.icon_load_failed);
                        statusView.setErrorText("网络不给力~~");
                    } else if (!isViewDestroyed()) {
                        statusView.setErrorImage(R.drawable.img_user_dont_saved_edit);
                        statusView.setErrorText("加载失败，点击重试");
                    }

                    LogUtil.logDebug("loadRecommendUserData error~~" + resultCode);
                }
            }
        }, policy, new RecomUserRequest());
    }

    /**
     * Applies a recommended-user response. The user lists are compared first, while recomUserRsp
     * still holds the previous response, and then it is overwritten. The title is always set, but
     * the top-user card, photo wall and adapter change only when vUserSort is non-empty; otherwise
     * they keep their previous content.
     */
    private void updateRecommendUser(RecomUserRsp rsp, boolean needTitle, DataFrom from, boolean needAnim) {
        // Compare List
        final List<UserProfile> prev = recomUserRsp == null ? null : recomUserRsp.vUser;
        final List<UserProfile> next = rsp == null ? null : rsp.vUser;
        onUserListChanged(prev, next, from);

        recomUserRsp = rsp;
        sectionView.setSectionTitle(recomUserRsp.sName);
        ArrayList<UserSort> vUserSort = recomUserRsp.vUserSort;
        if (vUserSort != null && vUserSort.size() > 0) {
            // The first sorted user fills the card and photo wall. The adapter gets the whole
            // vUserSort list, with setShowFirstUser given needTitle.
            topUser = recomUserRsp.vUserSort.get(0);
            photoWallLayout.setPhotos(topUser.vPic, false);
            topUserView.setUserName(topUser.sNickname);
            topUserView.setUserNameTextColor(Color.WHITE);
            topUserView.setUserAvatar(topUser.sIcon);
            topUserView.setUserRibbon(topUser.sSortMsg);
            topUserView.setRibbonSize(ScreenUtils.dp2px(getContext(), 67.0F), ScreenUtils.dp2px(getContext(), 16.0F));
            topUserView.setUserRibbonBackground(R.drawable.bg_ribbon_1);
            topUserView.setUserRankIcon(R.drawable.icon_rank_1);
            topUserView.setUserRankIconVisible(true);
            topUserView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationUtils.openUserProfile(getContext(), topUser.lUid, "社区");
                    EventReporter.onEvent("CommunityDiscoveryRecommendedUserClick");
                }
            });
            // The animation plays only on an update while the app bar is already visible and the
            // behavior reports isNormal.
            if (needAnim && recommendBehavior.isNormal()) {
                topUserView.playEntranceAnimation();
            }
            recommendedUserAdapter.setShowFirstUser(needTitle);
            recommendedUserAdapter.setNewData(recomUserRsp.vUserSort);
        }
    }

    /**
     * Decides whether the recommended area should re-expand. No previous list plus a network
     * response counts as changed; no previous list from cache, or a null new list, does not. With
     * equal sizes, uids are compared pairwise and pairs with a null tId are skipped. Different
     * sizes count as changed. Example: prev uids [5, 7] and next [5, 9] differ at index 1; [5, 7]
     * against [5, 7, 9] differ by size.
     */
    private void onUserListChanged(List<UserProfile> prev, List<UserProfile> next, DataFrom from) {
        boolean dataChanged;
        if (prev == null && from == DataFrom.Net) {
            dataChanged = true;
        } else if (prev == null || next == null) {
            dataChanged = false;
        } else if (prev.size() == next.size()) {
            dataChanged = false;
            for (int i = 0, size = prev.size(); i < size; i++) {
                UserProfile l = prev.get(i);
                UserProfile r = next.get(i);
                if (l.tId != null && r.tId != null && l.tId.lUid != r.tId.lUid) {
                    dataChanged = true;
                    break;
                }
            }
        } else {
            dataChanged = true;
        }

        if (dataChanged) {
            // The expand is posted to the main handler 300 ms later and checks that the behavior
            // still exists.
            ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recommendBehavior != null) {
                        recommendBehavior.setExpandedState(true);
                    }
                }
            }, 300L);
        }
    }

    /**
     * ========================Topic Tab
     */
    private void loadTotalBars(CachePolicy policy) {
        // The status view goes back to status 1, the value it was created with, before each topic
        // request.
        statusView.setStatus(1);
        requestWup(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                // Both callbacks call refreshComplete, so whichever returns first ends the refresh
                // indicator.
                refreshLayout.refreshComplete();
                if (response == null) {
                    LogUtil.logDebug("加载失败，点击重试");
                    return;
                }
                final int resultCode = response.getResultCode(TotalBarTask.class);
                TotalBarRsp rsp = response.getResult(TotalBarTask.class);
                if (resultCode >= 0 && rsp != null) {
                    updateTopicTabs(rsp);
                } else if (response.getFrom() == DataFrom.Net && pagerAdapter.getCount() <= 0) {
                    LogUtil.logDebug("loadTotalBarData error~~" + resultCode);
                }
            }
        }, policy, new TotalBarTask());
    }

    /**
     * Tabs are rebuilt by swapping in a new pager adapter rather than updating the old one, and
     * then the tab layout is told to redraw. Any exception is printed and leaves the previous tabs
     * in place.
     */
    private void updateTopicTabs(TotalBarRsp data) {
        try {
            // The tab strip is hidden for one item or none: a vItem of size 1 shows a single page
            // with no tabs, while size 3 shows the strip. A null vItem keeps the strip visible.
            if (data != null && data.vItem != null && data.vItem.size() <= 1) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
            }

            if (data != null) {
                pagerAdapter = new TopicListFragmentPagerAdapter(getChildFragmentManager());
                pagerAdapter.setItems(data.vItem);
            } else {
                pagerAdapter = new TopicListFragmentPagerAdapter(getChildFragmentManager());
                pagerAdapter.setItems(new ArrayList<>());
            }
            viewPager.setAdapter(pagerAdapter);
            tabLayout.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by a parent fragment to expose its outer pager, so touches on the recommended
     * list can lock that pager's paging.
     */
    public interface ScrollViewPagerProvider {
        ScrollOptionViewPager getScrollViewPager();
    }
}
