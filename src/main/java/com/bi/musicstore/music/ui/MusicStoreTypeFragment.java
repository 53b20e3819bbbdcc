/*
 * Shows one music-store category as a paged, pull-to-refresh list where users can preview and
 * collect tracks. onCreate reads the arguments packed by newInstance to set the category id.
 * onViewCreated then binds views, and setupViews calls autoRefresh, whose listener requests the
 * first page from the music store core service. Results and errors arrive as Sly messages routed
 * by the binder and are filtered by category id before they update the adapter, cursor and refresh
 * footer. The isRefresh flag and cursor are shared by the request methods and the result handler,
 * so each response is read according to the last request issued.
 */
package com.bi.musicstore.music.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseapi.music.service.MusicNavData;
import com.bi.baseapi.user.UserAvatarLoader;
import com.bi.baseapi.user.UserRoleHandler;
import com.bi.baseui.basecomponent.BaseLinkFragment;
import com.bi.musicstore.R;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.bytedance.bdtracker.AxisCenter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.LoginShortcuts;
import com.bytedance.bdtracker.MusicStoreInfoErrorEvent;
import com.bytedance.bdtracker.MusicStoreInfoDataEvent;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.bytedance.bdtracker.MusicInfoStateEvent;
import com.bytedance.bdtracker.PlayStateChangeEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;

/**
 * 音乐库分类页面的fragment
 */
public class MusicStoreTypeFragment extends BaseLinkFragment {
    public static String logTag = "MusicStoreTypeFragment";

    //页面控件
    private ImageView titleBarLeft;
    private TextView titleBarCenter;
    private View statusContainer;
    private TextView statusText;
    private ImageView statusImage;
    private ImageView statusNoVideo;
    private RecyclerView recyclerView;
    private MusicStoreInfoNewAdapter infoAdapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Null when no nav info was passed; the title is then left unset.
     */
    private MusicNavData navInfo;

    /**
     * Category id sent with every request and compared against incoming events; it stays 0 if no
     * nav info was passed.
     */
    private int typeId;
    /**
     * Paging cursor taken from the last response; null asks the core for the first page.
     */
    private Long cursor;
    /**
     * Time of the last accepted pull-to-refresh, used for the 3-second throttle.
     */
    private long lastRefreshTime = 0;
    /**
     * True while the outstanding request is a first-page load; it decides whether results replace
     * or append and whether play states are checked.
     */
    private boolean isRefresh = false;
    private String fromPath = "";
    private int recordDuration = 0;

    private MusicCollectionViewModel viewModel = null;
    /**
     * Set in onCreate and cleared after the first non-empty refresh result, so the scan runs at
     * most once per fragment creation.
     */
    private boolean checkPlayState = false;

    /**
     * 检查，音乐在音乐库中的播放状态，如果不是 正常状态，则发送停止播放的事件。
     */
    private void checkPlayStates(List<MusicStoreInfoData> musicStoreInfoData) {
        // An empty result returns before the flag is cleared, so the scan is retried on the next
        // refresh.
        if (FP.empty(musicStoreInfoData) || !checkPlayState) {
            return;
        }

        for (MusicStoreInfoData data :musicStoreInfoData) {
            // On the first item not in NORMAL, posts a reset with music id 0, which
            // resetMusicPlayState applies to every playing item, plus a non-refresh state event,
            // then stops. One pair of events covers the whole list.
            if (data.playState != IMusicStoreClient.PlayState.NORMAL) {
                KLog.d(logTag, "playstaus is not normal" + data);
                Sly.Companion.postMessage(new PlayStateChangeEvent(0L, IMusicStoreClient.PlayState.NORMAL));
                Sly.Companion.postMessage(new MusicInfoStateEvent(false));
                break;
            }
        }
        // 查询完成
        checkPlayState = false;
    }


    /**
     * Packs the arguments into the fragment's Bundle so they survive recreation; onCreate reads
     * them back using the same keys.
     */
    public static MusicStoreTypeFragment newInstance(MusicNavData navInfo, String fromPath, int recordDuration) {

        MusicStoreTypeFragment fragment = new MusicStoreTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_nav_info", navInfo);
        bundle.putString("music_from_path", fromPath);
        bundle.putInt("record_duration", recordDuration);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void requestFirstPage() {
        isRefresh = true;
        // Clearing the cursor makes the core return the first page, and isRefresh tells the result
        // handler to replace the list.
        cursor = null;
        AxisCenter.Companion.getService(IMusicStoreCore.class).requestMusicInfoDataNew(typeId, cursor, LoginShortcuts.getWebToken());
    }

    private void setupViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        infoAdapter = new MusicStoreInfoNewAdapter(getContext(), fromPath, recordDuration);
        recyclerView.setAdapter(infoAdapter);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refreshes within 3000 ms of the last accepted one only close the spinner; for
                // example, a pull 1200 ms after the previous one sends no request. The timestamp
                // moves only for accepted refreshes.
                if (System.currentTimeMillis() - lastRefreshTime < 3000) {
                    KLog.c("MsgCenterFragment", "避免重复刷新。。。");
                    MusicStoreTypeFragment.this.refreshLayout.finishRefresh();
                    return;
                }
                lastRefreshTime = System.currentTimeMillis();
                requestFirstPage();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadNextPage();
            }
        });
        infoAdapter.setOnItemClickListener(new MusicStoreInfoNewAdapter.OnMusicSelectListener() {
            @Override
            public void onMusicSelected(MusicStoreInfoData musicStoreInfoData) {
                // Guards run in order: network check, 500 ms double-tap filter, then login; a
                // logged-out user gets the login dialog instead of a toggle.
                if (!checkNetToast()) {
                    return;
                }

                if (CommonUtils.isFastClick(500)) return;

                if (LoginShortcuts.isLoggedIn()) {
                    // Requests the opposite of the current collected flag; the adapter is not
                    // touched here, and onMusicCollectionEvent applies collection changes to it.
                    viewModel.toggleCollection(musicStoreInfoData.id, !musicStoreInfoData.isCollected());
                } else {
                    LoginShortcuts.showLoginDialog(getActivity(), 6);
                }
            }
        });
        if (navInfo != null) {
            titleBarCenter.setText(navInfo.name);
        }
        // Fires the refresh listener above, which is how the page loads its first data.
        refreshLayout.autoRefresh();
    }


    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(MusicCollectionViewModel.class);
    }

    private void loadNextPage() {
        // Keeps the current cursor so the core returns the page after it, and the results are
        // appended.
        isRefresh = false;
        AxisCenter.Companion.getService(IMusicStoreCore.class).requestMusicInfoDataNew(typeId, cursor, LoginShortcuts.getWebToken());
    }

    private void showLoadFailure() {
        // Skipped when detached; every view is null-checked before use. The visible status image
        // is the retry target set in onViewCreated.
        if (!isAdded()) {
            return;
        }
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
        }
        if (statusImage != null) {
            statusImage.setVisibility(View.VISIBLE);
        }
        if (statusNoVideo != null) {
            statusNoVideo.setImageResource(R.drawable.bg_netfail_music);
            statusNoVideo.setVisibility(View.VISIBLE);
        }
        if (statusText != null) {
            statusText.setText(R.string.str_load_fail_and_retry);
        }
    }

    /**
     * Same layout as the failure state, but the retry image is hidden, so an empty page offers no
     * retry tap.
     */
    private void showEmptyState() {
        if (!isAdded()) {
            return;
        }
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
        }
        if (statusImage != null) {
            statusImage.setVisibility(View.GONE);
        }
        if (statusNoVideo != null) {
            statusNoVideo.setImageResource(R.drawable.bg_null_music);
            statusNoVideo.setVisibility(View.VISIBLE);
        }
        if (statusText != null) {
            statusText.setText(R.string.music_search_no_data);
        }
    }

    private void refreshItem(int pos, MusicStoreInfoData item) {
        int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

        // Rebinds a row in place only when it is on screen, since children are indexed from the
        // first visible item; for example, first visible 5 and pos 7 give child 2. Off-screen rows
        // pick up the change on their next bind.
        if (pos >= firstPosition && pos <= lastPosition) {
            // 子视图下标相对于第一个可见项
            View itemView = recyclerView.getChildAt(pos - firstPosition);
            infoAdapter.refreshHolder(itemView, item);
        }
    }


    @Override
    public void hideStatusView() {
        // Requires the views bound in onViewCreated.
        statusContainer.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on auto-play after download in the shared core service while this page exists.
        AxisCenter.Companion.getService(IMusicStoreCore.class).setEnableAutoPlayAfterDownloaded(true);
        Configuration mConfiguration = getActivity().getResources().getConfiguration();
        int ori = mConfiguration.orientation; //获取屏幕方向
        // typeId stays 0 if the arguments or the nav info are absent.
        if (getArguments() != null) {
            navInfo = getArguments().getParcelable("key_nav_info");
            if (navInfo != null) {
                typeId = navInfo.id;
            }
            fromPath = getArguments().getString("music_from_path");
            recordDuration = getArguments().getInt("record_duration");
        }
        // Arms the one-time play-state check for the first refreshed page.
        checkPlayState = true;
        initViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_normatype, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (infoAdapter!= null) {
            infoAdapter.release();
        }
        // Leaving the page stops any track still marked PLAY.
        stopPlayingMusic();

    }

    @MessageBinding
    public void onLoginSuccess(UserRoleHandler event) {
        // Ignored when detached; otherwise it reloads the first page, which sends the new login
        // token.
        if (!isAdded()) return;
        hideStatusView();
        refreshLayout.autoRefresh();
    }

    @MessageBinding
    public void onLogout(UserAvatarLoader event) {
        if (!isAdded()) {
            return;
        }

        refreshLayout.autoRefresh();
    }

    @MessageBinding
    public void onMusicCollectionEvent(MusicCollectEvent musicCollectEvent) {
        infoAdapter.updateCollection(musicCollectEvent.getMusicId(), musicCollectEvent.isCollect());
    }

    @MessageBinding
    public void onMusicStoreInfoDataError(MusicStoreInfoErrorEvent musicStoreInfoErrorEvent) {
        int typeId = musicStoreInfoErrorEvent.getTypeId();
        // Events carry a category id, so events for other categories are ignored.
        if (this.typeId != typeId) return;

        refreshLayout.finishRefresh();
        // With nothing listed, the footer closes with no-more-data and the failure view offers a
        // retry. With items present, only the load-more spinner stops.
        if (infoAdapter == null || FP.empty(infoAdapter.getMusicList())) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            showLoadFailure();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @MessageBinding
    public void onRequestMusicStoreInfoData(MusicStoreInfoDataEvent musicStoreInfoDataEvent) {
        List<MusicStoreInfoData> musicStoreInfoDatas = musicStoreInfoDataEvent.getMusicList();
        int typeId = musicStoreInfoDataEvent.getTypeId();
        if (this.typeId != typeId) return;

        hideStatusView();
        refreshLayout.finishRefresh();
        // noMore stops further paging; otherwise load-more is re-enabled, undoing any earlier
        // no-more-data state.
        if (musicStoreInfoDataEvent.noMore) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.finishLoadMore();

        }
        // Saved before the list update so the next loadNextPage continues after this page.
        cursor = musicStoreInfoDataEvent.getNextRequestId();

        // Play states are checked only for first-page results.
        if (isRefresh) {
            checkPlayStates(musicStoreInfoDatas);
        }

        // refreshList replaces the list on refresh and appends otherwise; the empty state shows
        // only if the adapter ends with no items.
        infoAdapter.refreshList(isRefresh, musicStoreInfoDatas);
        if (infoAdapter.getItemCount() == 0) {
            showEmptyState();
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBarLeft = (ImageView) view.findViewById(R.id.titlebar_left);
        titleBarCenter = (TextView) view.findViewById(R.id.titlebar_center);
        statusContainer = view.findViewById(R.id.status_container);
        statusText = (TextView) view.findViewById(R.id.status_tv);
        statusImage = (ImageView) view.findViewById(R.id.status_img);
        statusNoVideo = (ImageView) view.findViewById(R.id.status_novideo);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh_layout);
        titleBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MusicStoreTypeFragment.this.isAdded()) return;
                // Back arrow delegates to the host activity's back handling by casting the context
                // to Activity.
                Activity activity = (Activity) MusicStoreTypeFragment.this.getContext();
                activity.onBackPressed();
            }
        });
        // Tapping the failure image retries the first page directly and bypasses the 3-second
        // pull-to-refresh throttle.
        statusImage.setOnClickListener(v -> requestFirstPage());
        // Must come last because it uses the views bound above and triggers the first load.
        setupViews();
    }

    @MessageBinding(scheduler = 2)
    public void refreshMuiscInfoState(MusicInfoStateEvent musicInfoStateEvent) {
        boolean isRefressh = musicInfoStateEvent.isRefresh();
        MLog.info(logTag, "zhangge-musicstore refreshMuiscInfoState isRefressh = %b, mTypeId = %d ", isRefressh, typeId);
        if (infoAdapter == null) {
            return;
        }
        // true resets every item to NORMAL and writes each one to the core cache; false lets the
        // core update states for the whole list. In both cases all rows are redrawn.
        if (isRefressh) {
            for (MusicStoreInfoData musicStoreInfoData : infoAdapter.getMusicList()) {
                musicStoreInfoData.playState = IMusicStoreClient.PlayState.NORMAL;
                AxisCenter.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(musicStoreInfoData);
            }
        } else {
            AxisCenter.Companion.getService(IMusicStoreCore.class).updateMusicInfoState(infoAdapter.getMusicList());
        }

        infoAdapter.notifyDataSetChanged();
    }

    @MessageBinding
    public void resetMusicPlayState(PlayStateChangeEvent resetMusicStateEvent) {

        // musicId 0 applies playState to every item currently in PLAY; otherwise only the item
        // with that id changes. For example, (0, NORMAL) stops all playing rows, and (42, PLAY)
        // marks track 42.
        long musicId = resetMusicStateEvent.getMusicId();
        IMusicStoreClient.PlayState playState = resetMusicStateEvent.getPlayState();
        MLog.info(logTag, "resetMusicState... musicId[" + musicId + "], playState[" + playState + "]");
        if (infoAdapter == null || FP.empty(infoAdapter.getMusicList())) {
            return;
        }
        List<MusicStoreInfoData> musicStoreInfoDatas = infoAdapter.getMusicList();

        for (int pos = 0; pos < musicStoreInfoDatas.size(); pos++) {
            MusicStoreInfoData item = musicStoreInfoDatas.get(pos);
            if (musicId == 0) {
                if (item.playState == IMusicStoreClient.PlayState.PLAY) {
                    item.playState = playState;
                }
            } else {
                if (item.id == musicId) {
                    item.playState = playState;
                }
            }
            // Every item is written to both core stores and rebound, whether it changed or not.
            AxisCenter.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(item);
            AxisCenter.Companion.getService(IMusicStoreCore.class).updateLocalMusicInfoPlayState(item);
            refreshItem(pos, item);
        }
    }

    /**
     * 离开页面时，停止播放音乐。
     */
    private void stopPlayingMusic() {
        if (infoAdapter == null) {
            return;
        }
        List<MusicStoreInfoData> list = infoAdapter.getMusicList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                MusicStoreInfoData d = list.get(i);
                // For each item in PLAY: reset it to NORMAL, cache it, tell the core to stop, and
                // post a refresh state event, once per playing item.
                if (d.playState == IMusicStoreClient.PlayState.PLAY) {
                    d.playState = IMusicStoreClient.PlayState.NORMAL;
                    AxisCenter.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(d);
                    AxisCenter.Companion.getService(IMusicStoreCore.class).stopMusic();
                    Sly.Companion.postMessage(new MusicInfoStateEvent(true));
                }
            }
        }
    }
}
