/*
 * Shows a paged list of the users who favored one moment and opens a user's profile when their row
 * is tapped. initData reads the moment id and loads the first page with cache-then-network.
 * Pull-to-refresh and a tap on the error view reset the cursor and reload from the network only,
 * and load-more appends the next page. All loads share the beginId cursor: each successful page
 * replaces it with the server's next id, and a negative id ends paging.
 */
package com.duowan.bi.biz.discovery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.FavorDetailRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.FixHeightSimpleDraweeView;
import com.dralavo.widget.MultiStatusView;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.bi.wup.ZB.Favor;
import com.duowan.bi.wup.ZB.FavorDetailRsp;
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

public class FavorPeopleListActivity extends BaseActivity {

    FavorAdapter adapter;
    RecyclerView recyclerView;
    BiPtrFrameLayout ptrFrame;
    /**
     * Also serves as the adapter's empty view, so its loading, empty and error states show only
     * while the list has no rows.
     */
    MultiStatusView statusView;

    /**
     * Paging cursor sent with each request; 0 asks for the first page.
     */
    long beginId = 0;
    /**
     * Stays 0 when the starting intent has no extra_moment_id.
     */
    long momentId = 0;

    @Override
    public boolean initView() {
        setContentView(R.layout.favor_people_list_acitivity);

        recyclerView = findViewById(R.id.recycler_view);
        ptrFrame = findViewById(R.id.pull_to_refresh_framelayout);

        statusView = new MultiStatusView(this);
        // Status 1 is set before every request and 0 once data is shown.
        statusView.setStatus(1);
        statusView.setEmptyText("暂无内容~");
        statusView.setErrorText("加载失败，点击重试");

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new FavorAdapter();
        adapter.setEmptyView(statusView);
        recyclerView.setAdapter(adapter);

        setTitleText("赞过的人");
        return true;
    }

    @Override
    public void initData() {
        momentId = getIntent().getLongExtra("extra_moment_id", 0);
        beginId = 0;
        loadFavorList(CachePolicy.CACHE_NET, false);
    }

    @Override
    public void bindListeners() {
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting the cursor makes the refresh fetch the first page, and loadMore false
                // makes it replace the list.
                beginId = 0;
                loadFavorList(CachePolicy.ONLY_NET, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only in status 2, the state set when a network response fails; taps in
                // other states do nothing.
                if (statusView.getStatus() == 2) {
                    beginId = 0;
                    loadFavorList(CachePolicy.ONLY_NET, false);
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Favor profileComment = FavorPeopleListActivity.this.adapter.getData().get(position);
                String currentPageName = NavigationUtils.getCurrentPageName();
                // The tapped row's lUid selects the profile to open, and the current page name is
                // passed along with it.
                NavigationUtils.openUserProfile(FavorPeopleListActivity.this, profileComment.lUid, currentPageName);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // beginId is not reset, so the request continues from the cursor the last page
                // returned and the rows are appended.
                loadFavorList(CachePolicy.ONLY_NET, true);
            }
        }, recyclerView);
    }

    public static void start(Context context, long momentId) {
        Intent intent = new Intent(context, FavorPeopleListActivity.class);
        // Same key that initData reads.
        intent.putExtra("extra_moment_id", momentId);
        context.startActivity(intent);
    }

    /**
     * policy selects cache or network, and loadMore chooses between appending and replacing rows
     * once the response arrives.
     */
    private void loadFavorList(final CachePolicy policy, final boolean loadMore) {
        // Applies to load-more as well, not only to first loads.
        statusView.setStatus(1);
        requestWupWithPolicy(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                // Both indicators are stopped before any check, so they end even when the response
                // is null.
                ptrFrame.refreshComplete();
                adapter.loadMoreComplete();
                if (null == response) {
                    LogUtil.logDebug("加载失败，点击重试");
                    return;
                }
                // With CACHE_NET a response may come from the cache or the network. When the
                // network one arrives the cursor is reset to 0: a success then overwrites it with
                // lNextBeginId, and a failure leaves it at 0, so the next load starts from the
                // first page.
                if ((policy == CachePolicy.CACHE_NET) && (response.getFrom() == DataFrom.Net)) {
                    beginId = 0;
                }
                int code = response.getResultCode(FavorDetailRequest.class);
                FavorDetailRsp favorDetailRsp = response.getResult(FavorDetailRequest.class);
                // A negative code or a missing body is a failure.
                if ((code >= 0) && (favorDetailRsp != null)) {
                    showFavorList(favorDetailRsp, loadMore);
                }
                else {
                    // Failures served from the cache leave the status view unchanged; only network
                    // failures switch it to the error state.
                    if (response.getFrom() == DataFrom.Net) {
                        statusView.setStatus(2);
                        // A missing network connection gets its own image and text; other errors
                        // get the generic retry text, set only while the activity is alive.
                        if (ResponseCode.ERR_NET_NULL == response.getCode()) {
                            statusView.setErrorImage(R.drawable.icon_load_failed);
                            statusView.setErrorText("网络不给力~~");
                        }
                        else if (!isDestroyed()){
                            statusView.setErrorImage(R.drawable.img_user_dont_saved_edit);
                            statusView.setErrorText("加载失败，点击重试");
                        }
                        // The server's message, when present, is also shown as a toast.
                        if (favorDetailRsp != null && !TextUtils.isEmpty(favorDetailRsp.sMsg)) {
                            ToastHelper.showError(favorDetailRsp.sMsg);
                        }
                    }
                }
            }
        }, policy, new FavorDetailRequest(momentId, beginId));

    }

    private void showFavorList(FavorDetailRsp favorDetailRsp, boolean loadMore) {
        statusView.setStatus(0);
        // Load-more appends the page. First loads, refreshes and retries replace the list.
        if (loadMore) {
            adapter.addData(favorDetailRsp.vFavor);
        }
        else {
            adapter.setNewData(favorDetailRsp.vFavor);
        }
        // Example: lNextBeginId 20 makes the next load-more send 20; -1 calls loadMoreEnd, so no
        // further page is requested.
        beginId = favorDetailRsp.lNextBeginId;
        if (beginId < 0) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public int getPageId() {
        return 0;
    }

    /**
     * Binds one Favor per row: avatar from sIcon, nickname from sNickname and an optional title
     * image.
     */
    private static class FavorAdapter extends BaseQuickAdapter<Favor, BaseViewHolder> {

        FavorAdapter() {
            super(R.layout.favor_people_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, Favor favor) {
            SimpleDraweeView avatar = helper.getView(R.id.avatar);
            TextView nickname = helper.getView(R.id.nickname);
            FixHeightSimpleDraweeView userTitle = helper.getView(R.id.user_title);
            avatar.setImageURI(favor.sIcon);
            nickname.setText(favor.sNickname);
            // Hidden with GONE when there is no URL, so a recycled row does not keep an earlier
            // user's title.
            if (!TextUtils.isEmpty(favor.sTitleUrl)){
                userTitle.setVisibility(View.VISIBLE);
                userTitle.setImageURI(Uri.parse(favor.sTitleUrl));
            }else {
                userTitle.setVisibility(View.GONE);
            }
        }
    }

}
