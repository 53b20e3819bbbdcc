/*
 * Shows one music category's list with a navigation header, pull-to-refresh and paging, driven by
 * request calls to the IMusicStoreCore service and by bound message handlers that receive the
 * replies. A refresh clears nextRequestId, sets isRefreshing and requests nav and first-page data;
 * the data handler then passes the list and that flag to the adapter, stores the next page id and,
 * after a refresh, asks the core to save its cache. Load-more reuses the stored id. Music data and
 * error replies are filtered by typeId, taken from the navigation argument, while download,
 * play-state, collection and login events patch rows or trigger a reload.
 */
package com.bi.musicstore.music.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseapi.music.service.MusicStoreInfoHolder;
import com.bi.baseapi.music.service.MusicNavData;
import com.bi.baseapi.user.UserAvatarLoader;
import com.bi.baseapi.user.UserRoleHandler;
import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.baseui.utils.CustomToast;
import com.bi.musicstore.R;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.bytedance.bdtracker.AxisCenter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bytedance.bdtracker.EventBus;
import com.bytedance.bdtracker.MusicServiceWrapper;
import com.bytedance.bdtracker.AppContextHolder;
import com.bytedance.bdtracker.MusicStoreInfoErrorEvent;
import com.bytedance.bdtracker.MusicStoreInfoDataEvent;
import com.bytedance.bdtracker.MusicNavInfoEvent;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.bytedance.bdtracker.MusicInfoStateEvent;
import com.bytedance.bdtracker.PlayStateChangeEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;

public class MusicFeaturedFragment extends BaseFragment {

    private static String TAG = "MusicFeaturedFragment";
    private View statusContainer;
    private TextView statusText;
    private ImageView statusImage;
    private ImageView statusNoVideoImage;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MusicFeaturedAdapter adapter;
    /**
     * Page cursor for the music request: null asks for the first page, and each data reply stores
     * the id to use for the next load-more.
     */
    private Long nextRequestId;
    /**
     * Time in milliseconds of the last accepted pull-to-refresh, used by the 3-second throttle in
     * the refresh listener.
     */
    private long lastRefreshTime = 0;
    /**
     * True while the current request is a first-page refresh and false for load-more; the data
     * handler passes it to updateMusicList and saves the cache only when it is true.
     */
    private boolean isRefreshing = false;
    /**
     * Category id from the navigation argument; stays 0 when no argument or nav data was given.
     * Replies carrying a different id are ignored.
     */
    private int typeId;
    private MyMusicNavExpandHeader navHeader;
    private MusicNavData navInfo;
    private MusicCollectionViewModel collectionViewModel = null;

    /**
     * Stores the navigation data under key_nav_info, the same key onCreate reads back, so the two
     * strings must match.
     */
    public static MusicFeaturedFragment newInstance(MusicNavData navInfo){
        MusicFeaturedFragment fragment = new MusicFeaturedFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_nav_info", navInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argus = getArguments();
        if (argus != null) {
            navInfo = argus.getParcelable("key_nav_info");
            if(navInfo != null){
                typeId = navInfo.id;
            }
        }
        initViewModel();
    }

    /**
     * Obtained through this fragment's ViewModelProvider, so repeated calls return the same
     * instance for this fragment.
     */
    private void initViewModel(){
        collectionViewModel = ViewModelProviders.of(this).get(MusicCollectionViewModel.class);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_featured, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusContainer = view.findViewById(R.id.status_container);
        statusText = view.findViewById(R.id.status_tv);
        statusImage = view.findViewById(R.id.status_img);
        statusNoVideoImage = view.findViewById(R.id.status_novideo);
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        // Without an item animator, rows rebound by notifyDataSetChanged and refreshItem show no
        // change animation.
        recyclerView.setItemAnimator(null);
        initViews();
    }

    /**
     * Must run after the views are found in onViewCreated, since it uses recyclerView,
     * refreshLayout and statusImage.
     */
    private void initViews() {
        MusicFixLinearLayoutManager mLayoutManager = new MusicFixLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new MusicFeaturedAdapter(getContext());
        navHeader = new MyMusicNavExpandHeader(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        navHeader.setLayoutParams(params);
        navHeader.setVisibility(View.VISIBLE);
        adapter.setHeaderAndEmpty(true);
        adapter.addHeaderView(navHeader);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);

        // A tapped navigation entry is posted on the EventBus wrapped in a MusicServiceWrapper;
        // null entries are dropped.
        navHeader.setMusicNavClickListener(musicNavData -> {
            if (musicNavData != null){
                EventBus.Companion.post(new MusicServiceWrapper(musicNavData));
            }
        });
        // statusImage is made visible only by the load-error view, so tapping it acts as a retry
        // and requests the nav and first page again.
        statusImage.setOnClickListener(v -> {
            hideLoadingDialog();
        });
        //添加下拉监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pulls within 3000 ms of the last accepted refresh only close the indicator: with
                // the last refresh at 10000 ms, a pull at 12500 ms is dropped (2500 < 3000) and
                // one at 13000 ms goes through.
                if (System.currentTimeMillis() - lastRefreshTime < 3 * 1000) {
                    KLog.info("MsgCenterFragment", "避免重复刷新。。。");
                    MusicFeaturedFragment.this.refreshLayout.finishRefresh();
                    return;
                }
                // Recorded before the request, so the throttle measures from when a refresh
                // starts, not from when its data arrives.
                lastRefreshTime = System.currentTimeMillis();
                MusicFeaturedFragment.this.hideLoadingDialog();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        adapter.setItemClickListener(new MusicFeaturedAdapter.OnMusicClickListener() {
            @Override
            public void onItemClick(MusicStoreInfoData musicInfo) {
                // Clicks are dropped without a network or when isFastClick(500) reports a rapid
                // repeat.
                if (!checkNetwork()) {
                    return;
                }
                if (CommonUtils.isFastClick(500)) {
                     return;
                }
                // Logged-in users toggle the collection flag through the view model, the new state
                // being the opposite of the item's current isCollected(); others are sent to login
                // instead.
                if (AppContextHolder.isLoggedIn()) {
                    collectionViewModel.updateCollectState(musicInfo.id, !musicInfo.isCollected());
                } else {
                    AppContextHolder.login(getActivity(), 6);
                }
            }

        });
        // With cached nav and music data, the cached page is shown at once and fresh data is still
        // requested; otherwise autoRefresh starts a refresh, which runs the listener above,
        // throttle included.
        if(AxisCenter.Companion.getService(IMusicStoreCore.class).hasCacheReqData()){
            navHeader.setData(AxisCenter.Companion.getService(IMusicStoreCore.class).getCacheNavReqData());
            adapter.updateMusicList(true, AxisCenter.Companion.getService(IMusicStoreCore.class).getCacheHomeMusicReqData());
            hideLoadingDialog();
        }else{
            refreshLayout.autoRefresh();
        }
    }

    // 重新请求导航和第一页音乐数据
    private void hideLoadingDialog() {
        // isRefreshing is set and nextRequestId cleared before the requests, so the music request
        // asks for the first page and its reply is treated as a refresh.
        isRefreshing = true;
        nextRequestId = null;
        AxisCenter.Companion.getService(IMusicStoreCore.class).requestNavDataNew();
        AxisCenter.Companion.getService(IMusicStoreCore.class).requestMusicInfoDataNew(typeId,nextRequestId,AppContextHolder.getSign());
    }

    private void loadMore(){
        // Clears isRefreshing so the reply is not treated as a refresh and no cache save follows;
        // nextRequestId is the cursor stored by the last data reply.
        isRefreshing = false;
        AxisCenter.Companion.getService(IMusicStoreCore.class).requestMusicInfoDataNew(typeId,nextRequestId,AppContextHolder.getSign());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // adapter stays null when the view was never created, because it is only built in
        // initViews.
        if (adapter != null) {
            adapter.release();
        }
    }

    @MessageBinding
    public void onMusicStoreInfoDataError(MusicStoreInfoErrorEvent event){
        // The local typeId shadows the field, hence the explicit MusicFeaturedFragment.this.typeId
        // in the comparison.
        int typeId = event.getTypeId();
        if (MusicFeaturedFragment.this.typeId != typeId){
            return;
        }
        refreshLayout.finishRefresh();
        // If rows are already shown, only the load-more indicator closes and the list stays; with
        // nothing shown, paging is marked finished and the error view with its retry image
        // appears.
        if (null != adapter && !FP.empty(adapter.getMusicList())) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
            showLoadError();
        }
    }

    @MessageBinding
    public void onRequestMusicStoreInfoData(MusicStoreInfoDataEvent event) {
        List<MusicStoreInfoData> musicStoreInfoDataList = event.getMusicList();
        int typeId = event.getTypeId();
        // Drops replies that belong to another category's page.
        if (MusicFeaturedFragment.this.typeId != typeId){
            return;
        }
        MLog.info(TAG, "zhangge-musicstore onRequestMusicStoreInfoData  = %d ", musicStoreInfoDataList.size());
        hideStatusView();
        refreshLayout.finishRefresh();
        // noMore marks paging as finished; otherwise load-more stays enabled and its indicator
        // closes as successful.
        if (event.noMore) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.finishLoadMore(true);
        }
        // The cursor is stored before the list update, so the next loadMore continues after this
        // page.
        nextRequestId = event.getNextRequestId();
        adapter.updateMusicList(isRefreshing, musicStoreInfoDataList);
        // 检测是否没有数据
        if(adapter.getItemCount() ==0){
            showEmptyView();
        }
        // Only after a first-page reply is the core asked to save its music and nav data, which
        // initViews later reads when hasCacheReqData is true.
        if(isRefreshing){
            AxisCenter.Companion.getService(IMusicStoreCore.class).savaCacheMusicAndNavReqData();
        }
    }

    @MessageBinding
    public void onRequestMusicStoreNavInfo(MusicNavInfoEvent event) {
        List<MusicNavData> navInfo = event.getNavList();
        // A null list is logged as size 0 and skipped by the check below.
        MLog.info(TAG, "zhangge-musicstore onRequestMusicStoreNavInfo navInfo size() = %d ", navInfo == null ? 0 : navInfo.size());
        // An empty list leaves the header's earlier entries in place.
        if(navInfo != null && navInfo.size() > 0){
            navHeader.setData(navInfo);
        }
    }

    /**
     * Redraws a single row without notifying the whole adapter, and only if that row lies between
     * the first and last visible positions.
     */
    private void refreshItem(int position, MusicStoreInfoData item){
        int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // The header shifts list indexes to adapter positions.
        int adapterPosition = position + adapter.getHeaderLayoutCount();
        // Example: with one header row, position 3 gives adapter position 4; with positions 2 to 8
        // visible the view is refreshed, and with 5 to 9 it is skipped.
        if (adapterPosition >= firstPosition && adapterPosition <= lastPosition){
            // The view is looked up by adapter position, not by child index.
            View view = recyclerView.getLayoutManager().findViewByPosition(adapterPosition);
            adapter.refreshViewItem(view, item);
        }
    }

    @MessageBinding(scheduler = 2)
    public void refreshMuiscInfoState(MusicInfoStateEvent event) {
        // isRefresh resets every row to PlayState.NORMAL and writes each row to the core's cache;
        // otherwise the core updates the states of the current list. Both paths end with a full
        // redraw.
        boolean isRefresh = event.isRefresh();
        MLog.info(TAG, "zhangge-musicstore refreshMuiscInfoState isRefressh = %b, mTypeId = %d ", isRefresh, typeId);
        if (adapter != null) {
            if(isRefresh){
                for (MusicStoreInfoData musicStoreInfoData : adapter.getMusicList()) {
                    musicStoreInfoData.playState = IMusicStoreClient.PlayState.NORMAL;
                    AxisCenter.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(musicStoreInfoData);
                }
            }else{
                AxisCenter.Companion.getService(IMusicStoreCore.class).updateMusicInfoState(adapter.getMusicList());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @MessageBinding
    public void refreshMusicDownloadState(MusicStoreInfoHolder musicInfoHolder){
        MusicStoreInfoData info = musicInfoHolder.getMusic();
        // Ignores a missing item, and in-progress download updates for items with a non-blank
        // musicFunction, so those rows are redrawn only for other states.
        if (info == null || (!BlankUtil.isBlank(info.musicFunction) && info.state == IMusicStoreClient.DownLoadState.DOWNLOADING)) {
            return;
        }
        // The error toast is shown, but the row is still updated below with the error state.
        if (info.state == IMusicStoreClient.DownLoadState.ERROR) {
            CustomToast.showResource(R.string.music_download_error);
        }
        List<MusicStoreInfoData> infoList = adapter.getMusicList();
        for (int i=0 ; i<infoList.size() ; i++) {
            MusicStoreInfoData infoData = infoList.get(i);
            // Rows are matched by id and only the first match is updated; playState is copied only
            // for items with a blank musicFunction.
            if (info.id == infoData.id) {
                infoData.musicPath = info.musicPath;
                infoData.musicProgress = info.musicProgress;
                if(BlankUtil.isBlank(info.musicFunction)){
                    infoData.playState = info.playState;
                }
                infoData.state = info.state;
                refreshItem(i, infoData);
                break;
            }
        }
    }

    @MessageBinding
    public void resetMusicPlayState(PlayStateChangeEvent event){
        long musicId = event.getMusicId();
        IMusicStoreClient.PlayState playState = event.getPlayState();
        MLog.info(TAG, "resetMusicState... musicId["+musicId+"], playState["+playState+"]");
        if(adapter != null) {
            List<MusicStoreInfoData> musicList = adapter.getMusicList();
            if (!FP.empty(musicList)) {
                for (int i = 0; i < musicList.size(); i++) {
                    MusicStoreInfoData music = musicList.get(i);
                    // musicId 0 applies playState to every row whose state differs and then
                    // redraws the whole list; any other id updates only the first matching row and
                    // redraws just that row. For example, id 0 with three rows, one already at the
                    // new state, writes two rows to the cache.
                    if(musicId == 0){
                        if(music.playState != playState){
                            music.playState = playState;
                            AxisCenter.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(music);
                        }
                    }else if (music.id == musicId) {
                        music.playState = playState;
                        AxisCenter.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(music);
                        refreshItem(i, music);
                        break;
                    }
                }
                if(musicId == 0){
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @MessageBinding
    public void onLoginSuccess(UserRoleHandler loginEvent) {
        // isAdded() guards the view calls when the event reaches a fragment that is no longer
        // attached.
        if (!isAdded()){
            return;
        }
        // Hides any error or empty view before autoRefresh reloads the page through the refresh
        // listener.
        hideStatusView();
        refreshLayout.autoRefresh();
    }

    @MessageBinding
    public void onLogout(UserAvatarLoader logoutEvent) {
        if (!isAdded()){
            return;
        }
        // Unlike login, the status view is left as it is while the page reloads.
        refreshLayout.autoRefresh();
    }

    @MessageBinding
    public void onMusicCollectionEvent(MusicCollectEvent event) {
        // Forwards the id and flag from the event; the adapter must already exist, as it is
        // created in initViews.
        adapter.updateCollectionState(event.getMusicId(), event.isCollect());
    }

    /**
     * Shows the failure image and retry text and makes statusImage visible as the retry target;
     * each view is null-checked because they are only set in onViewCreated.
     */
    private void showLoadError() {
        if(!isAdded())
            return;
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
        }
        if (statusImage != null) {
            statusImage.setVisibility(View.VISIBLE);
        }
        if (statusNoVideoImage != null) {
            statusNoVideoImage.setImageResource(R.drawable.bg_netfail_music);
            statusNoVideoImage.setVisibility(View.VISIBLE);
        }
        if (statusText != null) {
            statusText.setText(R.string.str_load_fail_and_retry);
        }
    }

    /**
     * Hides the whole status area, covering both the error and the empty view.
     */
    private void hideStatusView() {
        if (statusContainer != null) {
            statusContainer.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        if(!isAdded())
            return;
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
        }

        if (statusImage != null) {
            // The retry image is hidden here, unlike in showLoadError, since an empty result is
            // not a failure to retry.
            statusImage.setVisibility(View.GONE);
        }

        if (statusNoVideoImage != null) {
            statusNoVideoImage.setImageResource(R.drawable.bg_null_music);
            statusNoVideoImage.setVisibility(View.VISIBLE);
        }
        if (statusText != null) {
            statusText.setText(R.string.music_search_no_data);
        }
    }
}
