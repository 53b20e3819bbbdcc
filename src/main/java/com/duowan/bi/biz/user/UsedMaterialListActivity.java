/*
 * Shows a two-column staggered grid of material cards for one user, fetching either the used list
 * or the purchased list depending on the list type in the launching intent. initData reads the
 * extras, sets the title and requests page 1. Pull-to-refresh and a tap on the status view in its
 * error state reset page to 1. The adapter's load-more requests whatever page currently holds.
 * Only the loadPage callback advances page and totalPages, and showList decides when paging ends;
 * the views and adapter built in initView must exist before bindListeners or loadPage run.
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
import com.duowan.bi.entity.MaterialListRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.UsedMaterialListReq;
import com.duowan.bi.proto.UserBuyMaterialsReq;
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

public class UsedMaterialListActivity extends BaseActivity {
    /**
     * Id of the user whose list is shown; -1 when the intent lacks the extra, and 0 when there is
     * no intent at all.
     */
    private long userId;
    /**
     * Next page to request: starts at 1, is reset to 1 before a refresh or retry, and becomes
     * pageIndex + 1 only after a non-empty successful response.
     */
    private int page = 1;
    /**
     * Page count taken from the last non-empty response; the starting 2 only matters until the
     * first such response arrives.
     */
    private int totalPages = 2;
    private RecyclerView recyclerView;
    private BiPtrFrameLayout ptrFrameLayout;
    private MultiStatusView statusView;
    private MaterialCardRecyclerViewAdapter adapter;
    // 1: used materials, 2: purchased materials
    private int listType;

    @Override
    public int getPageId() {
        // Picks one of two page ids, depending on whether the list belongs to the logged-in user.
        return shouldReturnToMain() ? 4 : 2;
    }

    @Override
    public void initData() {
        // Without an intent, listType stays 0, so no title is set and loadPage takes the
        // purchase-request branch.
        if (getIntent() != null) {
            userId = getIntent().getLongExtra("ext_user_id", -1);
            listType = getIntent().getIntExtra("ext_list_type", 1);
        }
        // The title names either the viewer or another user; a listType other than 1 or 2 leaves
        // the title unset.
        if (listType == 1) {
            if (shouldReturnToMain()) {
                setTitleText("我玩过的素材");
            } else {
                setTitleText("TA玩过的素材");
            }
        } else if (listType == 2) {
            if (shouldReturnToMain()) {
                setTitleText("我购买的素材");
            } else {
                setTitleText("TA购买的素材");
            }
        }
        loadPage(page);
    }

    @Override
    public void bindListeners() {
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the error status (2, which loadPage sets on a failed network result)
                // triggers a reload; taps in the loading or empty state do nothing.
                if (statusView.getStatus() == 2) {
                    page = 1;
                    loadPage(page);
                }
            }
        });
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                loadPage(page);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page already points past the last loaded page, e.g. 2 once page 1 has arrived.
                loadPage(page);
            }
        }, recyclerView);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.user_custom_material_list_activity);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ptrFrameLayout = (BiPtrFrameLayout) findViewById(R.id.ptr_frame_layout);

        statusView = new MultiStatusView(this);
        statusView.setStatus(1);
        statusView.setEmptyText("没有素材~");
        statusView.setErrorText("加载失败，点击重试");

        adapter = new MaterialCardRecyclerViewAdapter(this, 5, 0);
        // statusView is the adapter's empty view, so its loading, empty and error states are
        // visible only while the list holds no items.
        adapter.setEmptyView(statusView);
        int itemSpace = ScreenUtils.dpToPx(this, 5.0f);
        adapter.setItemSpacing(itemSpace, itemSpace);
        adapter.setSpanCount(2);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        return true;
    }

    private void loadPage(final int pageIndex) {
        // Shows the loading state before every request, load-more ones included.
        statusView.setStatus(1);
        NetRequest req;
        // Any listType other than 1 sends the purchase request.
        if (listType == 1 ){
            req = new UsedMaterialListReq(userId, pageIndex);
        }else{
            req = new UserBuyMaterialsReq(userId, pageIndex);
        }
        // Only page 1 may be answered from cache; later pages always go to the network. If both a
        // cached and a network answer arrive, the callback runs for each, which is why the checks
        // below test dataFrom.
        CachePolicy policy = (pageIndex == 1)? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                // The answer can arrive after the activity is destroyed; returning early keeps it
                // from touching the views.
                if (isDestroyed()) {
                    return;
                }

                MaterialListRsp rsp;
                boolean loadmore = pageIndex > 1;
                if(listType == 1 ){
                    rsp = result.getData(UsedMaterialListReq.class);
                }else{
                    rsp = result.getData(UserBuyMaterialsReq.class);
                }

                // Only a network result ends the load-more footer or the refresh header, so a
                // cached page-1 result leaves the refresh running until the network answers.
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
                    // puts the status view into its error state, with its own image and text for
                    // no network, and marks a pending load-more as failed.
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
        }, policy, req);
    }


    public boolean shouldReturnToMain() {
        UserProfile profile = UserModel.getProfile();
        // True only when a user is logged in, the profile and its tId exist, and tId.lUid equals
        // the shown userId.
        return UserModel.isLoggedIn() && profile != null && profile.tId != null && profile.tId.lUid == userId;
    }

    /**
     * Always opens the used list (type 1).
     */
    public static void start(Context context, long userId) {
        Intent intent = new Intent(context, UsedMaterialListActivity.class);
        intent.putExtra("ext_user_id", userId);
        intent.putExtra("ext_list_type", 1);
        context.startActivity(intent);
    }

    /**
     * listType 1 opens the used list; any other value opens the purchased list.
     */
    public static void startWithListType(Context context, long userId,int listType) {
        Intent intent = new Intent(context, UsedMaterialListActivity.class);
        intent.putExtra("ext_user_id", userId);
        intent.putExtra("ext_list_type", listType);
        context.startActivity(intent);
    }

    /**
     * Page 1, including any refresh, replaces the adapter data; later pages append to it.
     */
    private void showList(MaterialListRsp rsp, boolean loadMore) {
        if (loadMore) {
            adapter.addData(rsp.list);
        } else {
            adapter.setNewData(rsp.list);
        }
        // page is already pageIndex + 1 here. Example: after page 3 of 3, page is 4, which is
        // past 3, so paging ends.
        if (page > totalPages) {
            adapter.loadMoreEnd();
        }
    }

}
