/*
 * Shows a paged, pull-to-refresh list of news items for one album named in the launch intent.
 * initView builds the list, footer and adapter; initData reads the album and fires the first
 * request, so it needs the list view from initView. bindListeners routes retry, load-more and
 * pull-to-refresh into the same request method. Each request carries nextBeginId as a cursor, and
 * the callback fills the adapter and stores the next cursor. Video playback follows the activity
 * lifecycle, and share results reach the adapter both from activity results and from an event bus.
 */
package com.duowan.bi.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.bytedance.bdtracker.FullScreenHidingPage;
import com.bytedance.bdtracker.AlbumListRequest;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.common.WeakReferenceHolder;
import com.duowan.bi.ebevent.StateEvent;
import com.duowan.bi.entity.NewsListItem;
import com.duowan.bi.news.view.NewsRefreshTopItemLayout;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.AlbumListRsp;
import com.duowan.biger.BiBaseListView;
import com.duowan.biger.BiOnScrollListener;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.video.yplayer.PlayerManager;
import com.video.yplayer.YVideoPlayer;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsAlbumActivity extends BaseActivity implements FullScreenHidingPage {

    /**
     * Album name from the intent; it is also the title and is sent in every request, and initData
     * makes it non-null.
     */
    private String albumId = "";
    /**
     * Paging cursor sent with each request; 0 starts from the beginning, each network reply
     * replaces it, and a reply value of -1 makes the list call showContent instead of
     * finishLoading.
     */
    private long nextBeginId = 0;

    private BiPtrFrameLayout refreshLayout;
    private BiBaseListView listView;
    private NewsListAdapter adapter;
    private BiListViewFooter footer;

    /**
     * Views hidden in full-screen mode, filled in initView with the title bar's parent.
     */
    private View[] topViews;

    /**
     * The album name travels under the same extra key that initData reads.
     */
    public static void start(Context context, String albumName) {
        Intent intent = new Intent(context, NewsAlbumActivity.class);
        intent.putExtra("ext_news_album", albumName);
        context.startActivity(intent);
    }

    /**
     * Keeps the activity through WeakReferenceHolder; a null or destroyed host makes the result be
     * ignored.
     */
    private static class AlbumResponseCallback extends WeakReferenceHolder<NewsAlbumActivity> implements ResultCallback{
        public AlbumResponseCallback(NewsAlbumActivity host) {
            super(host);
        }

        @Override
        public void onResult(WupResponse wupResponse) {
            NewsAlbumActivity holder = get();
            if (holder == null || holder.isDestroyed()) {
                return;
            }
            // Loading and refresh indicators are cleared before any branch, so error and success
            // paths both stop them.
            holder.dismissLoading();
            holder.refreshLayout.refreshComplete();
            int code = wupResponse.getResultCode(AlbumListRequest.class);
            // Only a reply from the network with no connectivity gets the network message; other
            // failures fall to the generic retry text below.
            if (ResponseCode.ERR_NET_NULL == wupResponse.getCode() && DataFrom.Net == wupResponse.getFrom()) {
                holder.listView.showError("网络不给力~");
            } else {
                AlbumListRsp data = wupResponse.getResult(AlbumListRequest.class);
                // A missing body or a result code of -1 or lower counts as a failure.
                if (data == null || code <= -1){
                    holder.listView.showError("加载失败，点击重试");
                }else {
                    // An empty page leaves the adapter untouched; the flag passed is true only
                    // while the cursor is still 0, that is, for the first page.
                    ArrayList<NewsListItem> items = NewsListItem.instance(data.vNews, 0, false);
                    if (items.size() > 0) {
                        holder.adapter.setItems(items, holder.nextBeginId == 0);
                    }
                    // only network results advance the paging cursor
                    boolean isFromNet = DataFrom.Net == wupResponse.getFrom();
                    // Example: a reply not from the network with lNextBeginId 120 still sets the
                    // cursor to 0, so the next request starts over.
                    holder.nextBeginId = isFromNet ? data.lNextBeginId : 0;
                    if (holder.nextBeginId == -1){
                        holder.listView.showContent();
                    }else {
                        holder.listView.finishLoading();
                    }
                }
            }
        }
    }

    @Override
    public int getPageId() {
        return 3;
    }



    @Override
    public void initData() {
        albumId = getIntent().getStringExtra("ext_news_album");
        if (albumId == null) {
            albumId = "";
        }
        setTitleText(albumId);
        shouldReturnToMain();
    }

    /**
     * Sends a network-only request for the page at the current cursor; every trigger (first load,
     * retry, load more, pull refresh) goes through here.
     */
    private void shouldReturnToMain() {
        listView.startLoading();
        CachePolicy policy = CachePolicy.ONLY_NET;
        requestWupWithPolicy(new AlbumResponseCallback(this), policy, new AlbumListRequest(nextBeginId, albumId));
    }

    @Override
    public void bindListeners() {
        // A tap on the footer error retries with the unchanged cursor, since failures never move
        // it, so the failed page is requested again.
        footer.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouldReturnToMain();
            }
        });
        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                shouldReturnToMain();
            }
        });
        listView.setBiOnScrollListener(new BiOnScrollListener() {
            @Override
            public void handleScrollState(AbsListView view, int scrollState) {

            }

            @Override
            public void handleScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every scroll position goes to the adapter's video check.
                adapter.checkVideoOnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Pull-to-refresh starts only when the list is at its first row and that row's top
                // sits at zero.
                return listView.getChildAt(0).getTop() == 0 && listView.getFirstVisiblePosition() == 0 && PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // With no network a toast is shown, but the refresh still goes ahead.
                if (NetUtils.NetType.NULL.equals(NetUtils.getNetType())){
                    ToastHelper.showNetworkError(R.string.net_null);
                }
                // Resetting to 0 makes the callback pass true as the first-page flag.
                nextBeginId = 0;
                shouldReturnToMain();
            }
        });
    }

    @Override
    public boolean initView() {
        // Registered here and unregistered in onDestroy, for the share event handler below.
        EventBus.getDefault().register(this);
        setContentView(R.layout.news_main_fragment);
        View title = findViewById(R.id.news_title_tv);
        // The layout's own title text is hidden because initData puts the album name in the
        // activity title bar.
        title.setVisibility(View.GONE);
        refreshLayout = (BiPtrFrameLayout) findViewById(R.id.container);
        listView = (BiBaseListView) findViewById(R.id.news_lv);
        NewsRefreshTopItemLayout refreshTopItemLayout = (NewsRefreshTopItemLayout) findViewById(R.id.refresh_tip_top_bar);

        footer = new BiListViewFooter(this);
        listView.addFooterView(footer);
        // The footer also serves as the list's load-state display, which is where its error tap
        // comes from.
        listView.setDataLoadDisplayer(footer);
        adapter = new NewsListAdapter(this, NewsAlbumActivity.class.getSimpleName());
        listView.setAdapter(adapter);

        // Hiding the title bar's parent hides the whole header area in full screen.
        topViews = new View[1];
        topViews[0] = (View) getTitleBarView().getParent();

        return true;
    }

    @Override
    public View[] getViewsToHide() {
        return topViews;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach the adapter's share handler.
        if (resultCode == Activity.RESULT_OK && adapter != null) {
            adapter.onShareResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the press first; the page closes only if the player did not consume it.
        if (YVideoPlayer.handleBackPressed(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases players and drops the event and adapter registrations so nothing calls back
        // into the destroyed page.
        YVideoPlayer.releaseAllVideos();
        EventBus.getDefault().unregister(this);
        if(adapter != null) {
            adapter.unregister();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerManager.pauseVideo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxShareSuccess(StateEvent stateEvent) {
        // State 0 is treated as a share success and forwarded like an OK activity result with
        // request code 0 and no data.
        if (stateEvent != null && stateEvent.state == 0 && adapter != null) {
            adapter.onShareResult(0, Activity.RESULT_OK, null);
        }
    }
}
