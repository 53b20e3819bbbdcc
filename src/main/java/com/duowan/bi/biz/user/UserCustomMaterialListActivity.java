/*
 * Shows a two-column staggered grid of one user's custom materials, fetched page by page with a
 * request that says whether the viewer is that user ("self") or not ("other"). initData reads the
 * user id, sets the title and loads page 1, allowing a cached answer. Retry from the error state,
 * pull-to-refresh and load-more all go to the network only. The activity registers with the
 * default EventBus while building its views and unregisters in onDestroy; each StringCtorEvent
 * triggers a refresh from page 1.
 */
package com.duowan.bi.biz.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.ebevent.StringCtorEvent;
import com.duowan.bi.entity.MaterialListRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.CustomMaterialListReq;
import com.duowan.bi.proto.UsedMaterialListReq;
import com.duowan.bi.tool.MaterialCardRecyclerViewAdapter;
import com.duowan.bi.utils.ScreenUtils;
import com.dralavo.widget.MultiStatusView;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserCustomMaterialListActivity extends BaseActivity {
    private long userId;
    /**
     * Next page to request: reset to 1 before a refresh or retry, and set to pageIndex + 1 after a
     * non-empty successful response. Example: once page 2 arrives, page is 3.
     */
    private int page = 1;
    /**
     * Page count from the last non-empty response; the starting 2 only matters before the first
     * one arrives.
     */
    private int totalPages = 2;
    private RecyclerView recyclerView;
    private BiPtrFrameLayout ptrFrameLayout;
    private MultiStatusView statusView;
    private MaterialCardRecyclerViewAdapter adapter;

    @Override
    public int getPageId() {
        return shouldReturnToMain() ? 4 : 2;
    }

    @Override
    public void initData() {
        // userId stays 0 without an intent and is -1 when the extra is missing.
        if (getIntent() != null) {
            userId = getIntent().getLongExtra("ext_user_id", -1);
        }
        if (shouldReturnToMain()) {
            setTitleText("我的改图模版");
        } else {
            setTitleText("TA的改图模版");
        }
        // Only this first load accepts a cached answer.
        loadPage(CachePolicy.CACHE_NET, page);
    }

    @Override
    public void bindListeners() {
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the error status (2) reloads; the tap is ignored while loading or empty.
                if (statusView.getStatus() == 2) {
                    page = 1;
                    loadPage(CachePolicy.ONLY_NET, 1);
                }
            }
        });
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                loadPage(CachePolicy.ONLY_NET, 1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is already the next page to fetch, so no increment is needed here.
                loadPage(CachePolicy.ONLY_NET, page);
            }
        }, recyclerView);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.user_custom_material_list_activity);
        // The isRegistered check keeps a repeated initView from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ptrFrameLayout = (BiPtrFrameLayout) findViewById(R.id.ptr_frame_layout);

        statusView = new MultiStatusView(this);
        statusView.setStatus(1);
        statusView.setEmptyText("暂无改图信息~");
        statusView.setErrorText("加载失败，点击重试");

        adapter = new MaterialCardRecyclerViewAdapter(this, 0, true);
        adapter.setEmptyView(statusView);
        int itemSpace = ScreenUtils.dpToPx(this, 5.0f);
        adapter.setItemSpacing(itemSpace, itemSpace);
        adapter.setSpanCount(2);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        return true;
    }

    private void loadPage(CachePolicy policy, final int pageIndex) {
        // Shows the loading state before every request, load-more ones included.
        statusView.setStatus(1);
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                // The answer can arrive after the activity is destroyed; returning early keeps it
                // from touching the views.
                if (isDestroyed()) {
                    return;
                }

                boolean loadmore = pageIndex > 1;
                MaterialListRsp rsp = result.getData(UsedMaterialListReq.class);

                // Only a network result ends the load-more footer or the refresh header, so a
                // cached first page leaves the refresh running until the network answers.
                if (loadmore && result.dataFrom == DataFrom.Net) {
                    adapter.loadMoreComplete();
                } else if (result.dataFrom == DataFrom.Net) {
                    ptrFrameLayout.refreshComplete();
                }

                if (result.code >= 0) {
                    // A non-empty list from any source is shown and advances page. An empty list
                    // shows the empty state and stops paging only when it comes from the network.
                    if (rsp != null && rsp.list != null && rsp.list.size() > 0) {
                        page = pageIndex + 1;
                        totalPages = rsp.totalPageCount;
                        showList(rsp, loadmore);
                    } else if (result.dataFrom == DataFrom.Net) {
                        statusView.setStatus(0);
                        adapter.loadMoreEnd();
                    }
                } else {
                    // Failures that do not come from the network are ignored. A network failure
                    // shows the error state, with its own image and text for no network, and marks
                    // a pending load-more as failed.
                    if (result.dataFrom == DataFrom.Net) {
                        statusView.setStatus(2);
                        if (result.code == ErrorCode.ERR_NO_NETWORK) {
                            statusView.setErrorImage(R.drawable.icon_load_failed);
                            statusView.setErrorText("网络不给力，点击重试");
                        } else {
                            statusView.setErrorImage(R.drawable.img_user_dont_saved_edit);
                            statusView.setErrorText("加载失败，点击重试");
                        }
                        if (loadmore) {
                            adapter.loadMoreFail();
                        }
                    }
                }
            }
        }, policy, new CustomMaterialListReq(userId, shouldReturnToMain() ? "self" : "other", pageIndex));
    }

    /**
     * Page 1 replaces the data and later pages append. Paging ends once page passes totalPages,
     * e.g. page becomes 4 after page 3 of 3.
     */
    private void showList(MaterialListRsp rsp, boolean loadMore) {
        if (loadMore) {
            adapter.addData(rsp.list);
        } else {
            adapter.setNewData(rsp.list);
        }
        if (page > totalPages) {
            adapter.loadMoreEnd();
        }
    }

    /**
     * Also chooses the self/other argument of every request, so it is evaluated again on each
     * load.
     */
    public boolean shouldReturnToMain() {
        UserProfile profile = UserModel.getProfile();
        return UserModel.isLoggedIn() && profile != null && profile.tId != null && profile.tId.lUid == userId;
    }

    public static void start(Context context, long userId) {
        Intent intent = new Intent(context, UserCustomMaterialListActivity.class);
        intent.putExtra("ext_user_id", userId);
        context.startActivity(intent);
    }

    /**
     * Pairs with the registration in initView, so events stop reaching the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each StringCtorEvent starts an automatic refresh, which runs onRefreshBegin and reloads page
     * 1 from the network.
     */
    @Subscribe
    public void onEventMainThread(StringCtorEvent  event) {
        ptrFrameLayout.autoRefresh();
    }
}
