/*
 * Shows a topic page keyed by a bar id from the intent: a collapsing header with bar info and a
 * user ranking, a two-page pager of moments, and a post button. initView inflates the layout,
 * binds the views and registers with EventBus. It must run before initData and bindListeners,
 * which use those views. initData reads the intent, sets up the pager and loads the ranking.
 * bindListeners wires the tabs, the header measurement and pull-to-refresh. A full pull sets
 * refreshing until hideLoading clears it, and posting stays inactive until setBarInfo supplies bar
 * details.
 */
package com.duowan.bi.biz.discovery;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.bdtracker.RecomUserRequest;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.adapter.CommunityTopicPagerAdapter;
import com.duowan.bi.biz.discovery.bean.FromType;
import com.duowan.bi.biz.discovery.behavior.BiTopicScrollViewBehavior;
import com.duowan.bi.biz.discovery.view.TopicActionBarLayout;
import com.duowan.bi.biz.discovery.view.TopicHeaderInfoLayout;
import com.duowan.bi.biz.discovery.view.TopicHeaderRankLayout;
import com.duowan.bi.biz.user.view.UserProfilePhotoWallLayout;
import com.duowan.bi.doutu.CreateEmoticonPkgActivity;
import com.duowan.bi.ebevent.EmoticonPositionEvent;
import com.duowan.bi.ebevent.MomentEvent;
import com.duowan.bi.net.LoadType;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.wup.ZB.BarInfo;
import com.duowan.bi.wup.ZB.RecomUserRsp;
import com.duowan.bi.wup.ZB.UserSort;
import com.flyco.tablayout.SlidingTabLayout;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class CommunityTopicActivity extends BaseActivity implements View.OnClickListener, CommunityTopicMomentFragment.LoadingHost {

    private AppBarLayout appBarLayout;
    /**
     * True from the moment a full pull starts a refresh until hideLoading runs. While it is set,
     * further pulls neither refresh nor move the loading indicator.
     */
    private boolean refreshing = false;
    private TopicHeaderInfoLayout headerInfoLayout;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private int barId;
    /**
     * Height of the header info view, captured once after its first layout.
     */
    private int headerHeight;
    private String barName;
    private BarInfo barInfo;
    private CommunityTopicPagerAdapter pagerAdapter;
    private TopicHeaderRankLayout rankLayout;
    private TopicActionBarLayout actionBarLayout;
    private View postMomentLayout;
    private FromType fromType;

    @Override
    public int getPageId() {
        return 2;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    public void hideLoading() {
        // Clearing this flag is what lets the next full pull trigger another refresh.
        this.refreshing = false;
        this.actionBarLayout.hideLoading();
    }

    @Override
    public void initData() {
        this.pagerAdapter = new CommunityTopicPagerAdapter(getSupportFragmentManager());
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, the bar id defaults to 1. The id also sets the pager's sort type,
            // and bar 14 hides the post button.
            this.barId = intent.getIntExtra("ext_bar_id", 1);
            this.barName = intent.getStringExtra("ext_bar_name");
            this.fromType = (FromType) intent.getSerializableExtra("ext_from_type");
            this.pagerAdapter.setSortType(this.barId);
            if (14 == this.barId) {
                this.postMomentLayout.setVisibility(View.GONE);
            } else {
                this.postMomentLayout.setVisibility(View.VISIBLE);
            }
        }
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout.setViewPager(this.viewPager);
        // The pager opens on its second page; moment and emoticon events later switch it to page
        // 0.
        this.viewPager.setCurrentItem(1);
        // Reports 素材 only for the material page's recommended moments and 社区 for any other source,
        // including a missing from type.
        if (this.fromType == FromType.MATERIAL_PAGE_RECOMMENDED_MOMENT) {
            EventReporter.reportEventContent(this, "CommunityTopicDetail", "素材");
        } else {
            EventReporter.reportEventContent(this, "CommunityTopicDetail", "社区");
        }
        loadUsers(LoadType.FIRST_IN);
    }

    @Override
    public void bindListeners() {
        this.headerInfoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The height is read after layout, when it is known. The listener is then removed
                // so that later layouts neither overwrite the value nor keep calling back.
                CommunityTopicActivity.this.headerHeight = CommunityTopicActivity.this.headerInfoLayout.getHeight();
                CommunityTopicActivity.this.headerInfoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        this.postMomentLayout.setOnClickListener(this);
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Page 0 is reported as 最新 and any other page as 最热.
                EventReporter.reportEventDefault("CommunityTopicTabClickEvent", position == 0 ? "最新" : "最热");
            }
        });
        this.tabLayout.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                // Selecting or reselecting a tab collapses the header with animation.
                CommunityTopicActivity.this.appBarLayout.setExpanded(false, true);
            }

            @Override
            public void onTabReselect(int position) {
                CommunityTopicActivity.this.appBarLayout.setExpanded(false, true);
            }
        });
        EventReporter.reportEventDefault("CommunityTopicTabClickEvent", "最新");
        // The app bar's CoordinatorLayout behavior must be a BiTopicScrollViewBehavior, or this
        // cast throws. The behavior receives this activity and a listener that is fed the pull
        // scale and release state.
        BiTopicScrollViewBehavior biTopicScrollViewBehavior = (BiTopicScrollViewBehavior) ((CoordinatorLayout.LayoutParams) this.appBarLayout.getLayoutParams()).getBehavior();
        biTopicScrollViewBehavior.setActivity(this);
        // A full pull on the header starts a refresh of the current page; partial pulls only update the indicator
        biTopicScrollViewBehavior.setScaleListener((scale, released) -> {
            if (!this.refreshing) {
                if (scale == 1.0f && released) {
                    this.refreshing = true;
                    this.pagerAdapter.refreshCurrent();
                    this.actionBarLayout.startLoading();
                    return;
                }
                this.actionBarLayout.setLoadingProgress(scale, released);
            }
        });
    }

    @Override
    public boolean initView() {
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        setContentView(R.layout.community_topic_activity);
        this.headerInfoLayout = (TopicHeaderInfoLayout) findViewById(R.id.header_layout);
        this.viewPager = (ViewPager) findViewById(R.id.content_viewpager);
        this.tabLayout = (SlidingTabLayout) findViewById(R.id.tabstrip);
        this.appBarLayout = (AppBarLayout) findViewById(com.sowyew.quwei.R.id.appbar);
        this.rankLayout = (TopicHeaderRankLayout) findViewById(R.id.rank_layout);
        this.actionBarLayout = (TopicActionBarLayout) findViewById(R.id.action_bar_layout);
        this.postMomentLayout = findViewById(R.id.bottom_post_moment_layout);
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view == this.postMomentLayout) {
            // Nothing happens until setBarInfo has supplied bar details. Bar 10 opens emoticon
            // package creation instead of the post screen.
            BarInfo barInfo = this.barInfo;
            if (barInfo != null) {
                if (this.barId == 10) {
                    CreateEmoticonPkgActivity.start(this, 3);
                    EventReporter.reportEventDefault("CreateEmojiPackageEnryBtnClick", "CommunityTopicList");
                } else {
                    PostMomentActivity.startWithBar(this, barInfo, 1);
                    EventReporter.onEvent("CommunityTopicPostClick");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(MomentEvent momentEvent) {
        // Moment and emoticon events both move the pager to its first page, provided it has been
        // bound.
        ViewPager viewPager = this.viewPager;
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.rankLayout.resetPhotoWall();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.rankLayout.refreshPhotoWall();
    }

    /**
     * Uses the same extra keys that initData reads; fromType travels as a Serializable extra.
     */
    public static void start(Context context, int barId, String barName, FromType fromType) {
        Intent intent = new Intent(context, CommunityTopicActivity.class);
        intent.putExtra("ext_bar_id", barId);
        intent.putExtra("ext_bar_name", barName);
        intent.putExtra("ext_from_type", fromType);
        context.startActivity(intent);
    }

    @Subscribe
    public void onEventMainThread(EmoticonPositionEvent emoticonPositionEvent) {
        ViewPager viewPager = this.viewPager;
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * The first load accepts a cached response before the network one, and any other load type
     * goes to the network only. Only the first ranked entry is shown, and only for a successful,
     * non-empty reply that arrives before the activity is destroyed.
     */
    private void loadUsers(LoadType loadType) {
        requestWup(new ResultCallback() {

            @Override
            public void onResult(WupResponse wupResponse) {
                ArrayList<UserSort> list;
                if (!CommunityTopicActivity.this.isDestroyed()) {
                    int resultCode = wupResponse.getResultCode(RecomUserRequest.class);
                    RecomUserRsp recomUserRsp = wupResponse.getResult(RecomUserRequest.class);
                    if (resultCode >= 0 && recomUserRsp != null && (list = recomUserRsp.vUserSort) != null && list.size() > 0) {
                        CommunityTopicActivity.this.rankLayout.setRankData(recomUserRsp.vUserSort.get(0), CommunityTopicActivity.this.barId, (UserProfilePhotoWallLayout) CommunityTopicActivity.this.findViewById(R.id.photo_wall_layout), CommunityTopicActivity.this.getPageId());
                    }
                }
            }
        }, loadType == LoadType.FIRST_IN ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET, new RecomUserRequest(this.barId));
    }

    public void setBarInfo(BarInfo barInfo) {
        // A null argument is ignored and earlier bar details are kept. Otherwise the header and
        // title are updated, and the post button starts acting on clicks.
        if (barInfo != null) {
            this.barInfo = barInfo;
            this.barName = barInfo.sName;
            this.headerInfoLayout.setBarInfo(barInfo);
            this.actionBarLayout.setTitle(this.barName);
        }
    }
}
