/*
 * Screen listing users ranked for one topic bar, whose id arrives through the intent built by
 * start. initView builds the list, status view and the current user's own row, and returns false
 * when no bar id was supplied. initData loads the ranking. Pull-to-refresh and tapping the error
 * view reload it from the network, and tapping a row opens that user's profile. Each successful
 * response fills the list and either shows or hides the self-info row.
 */
package com.duowan.bi.biz.discovery;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.RecomUserRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.adapter.TopicUserRankListAdapter;
import com.duowan.bi.net.LoadType;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.FixHeightSimpleDraweeView;
import com.dralavo.widget.MultiStatusView;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.bi.wup.ZB.RecomUserRsp;
import com.duowan.bi.wup.ZB.UserSort;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.LogUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class TopicUserRankListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView rankList;
    private TopicUserRankListAdapter rankAdapter;
    private BiPtrFrameLayout ptrLayout;
    private MultiStatusView statusView;
    private TextView nicknameView;
    private TextView sortMsgView;
    private SimpleDraweeView avatarView;
    private FixHeightSimpleDraweeView levelView;
    private ViewGroup selfInfoLayout;

    /**
     * Set from the intent in initView, with -1 meaning missing, and sent as it stands in every
     * RecomUserRequest.
     */
    private int barId;

    @Override
    public void initData() {
        loadRank(LoadType.FIRST_IN);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadRank(LoadType.PULL_DOWN);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout in_frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(in_frame, content, header);
            }
        });

        rankAdapter.setOnItemClickListener(this);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 2 is the one loadRank sets after a network failure, so a tap retries only
                // in that state. The retry uses PULL_DOWN, which skips the cache.
                if (statusView.getStatus() == 2) {
                    loadRank(LoadType.PULL_DOWN);
                }
            }
        });
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.discovery_topic_user_rank_list_activity);
        rankList = (RecyclerView) findViewById(R.id.user_list_brv);
        ptrLayout = (BiPtrFrameLayout) findViewById(R.id.ptr_frame_layout);

        nicknameView = (TextView) findViewById(R.id.self_nickname);
        sortMsgView = (TextView) findViewById(R.id.self_sort_msg);
        avatarView = (SimpleDraweeView) findViewById(R.id.self_avatar);
        levelView = (FixHeightSimpleDraweeView) findViewById(R.id.self_level);
        selfInfoLayout = (ViewGroup) findViewById(R.id.self_info_layout);

        statusView = new MultiStatusView(this);
        // Starts at status 1 before any data arrives; loadRank later switches to 0 on success or
        // to 2 on a network failure.
        statusView.setStatus(1);
        statusView.setEmptyText("暂无数据~");
        statusView.setErrorText("加载失败，点击重试");

        rankAdapter = new TopicUserRankListAdapter(this);
        // As the adapter's empty view, the status view shows only while the list has no rows.
        rankAdapter.setEmptyView(statusView);
        rankList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rankList.setAdapter(rankAdapter);
        rankAdapter.bindToRecyclerView(rankList);

        setTitleText("话题获赞排行榜");
        // getIntExtra returns -1 when the extra is absent, so a missing id and an explicit -1 are
        // both rejected.
        barId = getIntent().getIntExtra(EXT_BAR_ID, -1);
        if (barId == -1) {
            ToastHelper.showError("数据有误");
            return false;
        }

        return true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        UserSort userSort = rankAdapter.getItem(position);
        NavigationUtils.openUserProfile(this, userSort.lUid, "社区");
    }

    private void loadRank(final LoadType loadType) {
        // Only the first load may answer from cache (CACHE_NET); pull-downs and retries use
        // ONLY_NET.
        CachePolicy cachePolicy = (loadType == LoadType.FIRST_IN ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET);
        requestWupWithPolicy(new ResultCallback() {
            @Override
            public void onResult(final WupResponse data) {
                // The callback can arrive after the activity is destroyed, so it returns before
                // touching any view.
                if (isDestroyed()) return;
                // Called before any check, so the refresh indicator stops for every non-destroyed
                // response, failures included.
                ptrLayout.refreshComplete();
                // A null response only logs, and the status view keeps whatever state it had.
                if (null == data) {
                    LogUtil.logDebug("加载失败，点击重试");
                    return;
                }
                int result = data.getResultCode(RecomUserRequest.class);
                RecomUserRsp result_data = data.getResult(RecomUserRequest.class);
                // Success needs a non-negative result code and a decoded body. For example, code 0
                // with a body shows the list, while code -1 falls through to the error branch.
                if (result >= 0 && null != result_data) {
                    statusView.setStatus(0);
                    rankAdapter.setNewData(result_data.vUserSort);
                    showSelfInfo(result_data.tSelf);
                } else if (data.getFrom() == DataFrom.Net) {
                    statusView.setStatus(2);
                    // ERR_NET_NULL gets the no-network image and text; every other network failure
                    // gets the generic retry image and text.
                    if (ResponseCode.ERR_NET_NULL == data.getCode()) {
                        statusView.setErrorImage(R.drawable.icon_load_failed);
                        statusView.setErrorText("网络不给力~~");
                    } else if (!isDestroyed()) {
                        statusView.setErrorImage(R.drawable.img_user_dont_saved_edit);
                        statusView.setErrorText("加载失败，点击重试");
                    }
                }
            }
        }, cachePolicy, new RecomUserRequest(barId));
    }

    private void showSelfInfo(UserSort self) {
        // The row is shown only for a user with a positive uid. A null self or uid 0 hides it, so
        // a row left by an earlier load is removed.
        if (null != self && self.lUid > 0) {
            nicknameView.setText(self.sNickname);
            sortMsgView.setText(self.sSortMsg);
            FrescoUtils.loadImage(avatarView, self.sIcon);
            levelView.setImageURI(self.sTitleUrl);
            selfInfoLayout.setVisibility(View.VISIBLE);
        } else {
            selfInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getPageId() {
        return 2;
    }

    private static final String EXT_BAR_ID = "ext_bar_id";
    /**
     * The id is put under the same key that initView reads; passing -1 makes initView report bad
     * data and return false.
     */
    public static void start(Context context, int nBarId) {
        Intent intent = new Intent(context, TopicUserRankListActivity.class)
                .putExtra(EXT_BAR_ID, nBarId);
        context.startActivity(intent);
    }
}
