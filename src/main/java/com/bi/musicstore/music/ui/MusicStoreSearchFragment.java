/*
 * Shows a music store search screen: the typed keyword is sent to the IMusicStoreCore service, and
 * result pages arrive later as dispatched events that fill a RecyclerView with pull-to-refresh and
 * load-more. Enter in the input or a tap on the search image posts searchRunnable, which calls
 * requestSearch. The core answers with MusicSearchResultEvent or MusicSearchErrorEvent, which
 * onRequestMusicStoreSearchInfo or onRequestMusicStoreSearchInfoError handle. Play, download and
 * collect events change the adapter's MusicStoreInfoData objects in place and then redraw rows,
 * visible rows only through refreshItem or all rows through notifyDataSetChanged. onCreate must
 * read the arguments before onCreateView runs initViews, because the adapter is built from
 * musicFromPath and recordDuration.
 */
package com.bi.musicstore.music.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseapi.music.service.MusicStoreInfoHolder;
import com.bi.baseapi.user.UserAvatarLoader;
import com.bi.baseapi.user.UserRoleHandler;
import com.bi.baseui.basecomponent.BaseLinkFragment;
import com.bi.musicstore.R;
import com.bi.musicstore.music.MusicStatistics;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.MusicSearchResultEvent;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.LoginShortcuts;
import com.bytedance.bdtracker.MusicSearchErrorEvent;
import com.bytedance.bdtracker.MusicInfoStateEvent;
import com.bytedance.bdtracker.PlayStateChangeEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.log.MLog;

import java.util.List;

import tv.athena.annotation.MessageBinding;

public class MusicStoreSearchFragment extends BaseLinkFragment {

    /**
     * These defaults stay in place when no arguments were given. onCreate overwrites them from the
     * bundle that newInstance builds.
     */
    String musicFromPath = "";
    int recordDuration = 0;
    /**
     * Holds the input text as last read by searchRunnable or requestSearch.
     * onRequestMusicStoreSearchInfo reports it to statistics.
     */
    protected String searchKey;
    private MusicStoreInfoNewAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private EasyClearEditText searchInput;
    private View backButton;
    private View rootView;
    private MusicCollectionViewModel viewModel = null;

    private void hideKeyboard() {
        ImeUtil.hideIME(getContext(), searchInput);
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(MusicCollectionViewModel.class);
    }

    /**
     * Moves every track still marked PLAY back to NORMAL and issues playMusic with false, from the
     * local file once its download is FINISH and from the URL otherwise, then posts MusicInfoStateEvent(true) so
     * every listed item's play state is reset.
     */
    private void resetPlayingMusic() {
        List<MusicStoreInfoData> musicList = adapter.getMusicList();
        for (int i = 0; i < musicList.size(); i++) {
            MusicStoreInfoData musicStoreInfoData = musicList.get(i);
            if (musicStoreInfoData.playState == IMusicStoreClient.PlayState.PLAY) {
                musicStoreInfoData.playState = IMusicStoreClient.PlayState.NORMAL;
                AxisCenter.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(musicStoreInfoData);
                if (musicStoreInfoData.state == IMusicStoreClient.DownLoadState.FINISH) {
                    AxisCenter.Companion.getService(IMusicStoreCore.class).playMusic(musicStoreInfoData.musicPath, musicStoreInfoData.playState == IMusicStoreClient.PlayState.PLAY);
                } else {
                    AxisCenter.Companion.getService(IMusicStoreCore.class).playMusic(musicStoreInfoData.musicUrl, musicStoreInfoData.playState == IMusicStoreClient.PlayState.PLAY);
                }
                // The event is posted once for each track that was playing, so a list with no
                // playing track posts nothing.
                Sly.Companion.postMessage(new MusicInfoStateEvent(true));
            }
        }
    }


    @Override
    public View.OnClickListener getReloadClickListener() {
        // Reloading stops playback, then runs a first-page search with the loading overlay,
        // because isKeyBoard is true.
        return (v) -> {
            resetPlayingMusic();
            requestSearch(true, true);
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            musicFromPath = getArguments().getString("music_from_path");
            recordDuration = getArguments().getInt("record_duration");
        }
        // Sets auto-play after download on the shared core service, not on this fragment.
        AxisCenter.Companion.getService(IMusicStoreCore.class).setEnableAutoPlayAfterDownloaded(true);
        int or = getActivity().getResources().getConfiguration().orientation;
        initViewModel();

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_musicstore_search, container, false);
        // initViews looks up every child view in rootView, so it must run after the inflate.
        initViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.release();
        }
        // Clears the key that requestSearch stored on the core service for refresh searches.
        AxisCenter.Companion.getService(IMusicStoreCore.class).setMusicStoreSearchKey("");
        hideKeyboard();
        super.onDestroy();
        // Drops any searchRunnable still queued on the handler, so a pending search does not run
        // after destroy.
        getHandler().removeCallbacksAndMessages(null);
        resetPlayingMusic();
    }

    @MessageBinding
    public void onLoginSuccess(UserRoleHandler userRoleHandler) {
        // Login and logout messages can arrive while the fragment is detached, and then
        // refreshLayout must not be touched. autoRefresh starts a refresh, which runs the refresh
        // listener set in initViews: playback is reset and the first page is requested again.
        if (!isAdded()) {
            return;
        }
        hideLoading();
        refreshLayout.autoRefresh();
    }

    @MessageBinding
    public void onLogout(UserAvatarLoader userAvatarLoader) {
        if (!isAdded()) {
            return;
        }
        refreshLayout.autoRefresh();
    }

    @MessageBinding
    public void onMusicCollectionEvent(MusicCollectEvent musicCollectEvent) {
        // The adapter finds the row by music id and sets its collected flag to the event's value.
        adapter.updateCollection(musicCollectEvent.getMusicId(), musicCollectEvent.isCollect());
    }

    @MessageBinding
    public void onRequestMusicStoreSearchInfo(MusicSearchResultEvent musicInfoSearchEvent) {
        if (!isAdded()) {
            return;
        }
        List<MusicStoreInfoData> musicList = musicInfoSearchEvent.getMusicList();
        hideStatus();
        hideLoading();
        MLog.info("MusicStoreSearchFragment", "jdoe-musicstore onRequestMusicStoreSearchInfo ");

        // Reports whether this response held any tracks. A null list counts as empty.
        MusicStatistics.reportMusicCollect(searchKey, musicList != null && musicList.size() > 0);

        // isRefresh() tells the adapter whether this page replaces the list or is appended to it.
        adapter.refreshList(musicInfoSearchEvent.isRefresh(), musicList);
        // The check uses the adapter's total count, not this page, so an empty load-more page
        // after earlier rows does not show the empty state.
        if (adapter.getItemCount() == 0) {
            showNoData(R.drawable.bg_null_music, getString(R.string.music_search_no_data));
        }
        // While more pages remain, the footer's no-more-data mark is cleared.
        if (musicInfoSearchEvent.hasMore()) {
            refreshLayout.setNoMoreData(false);
        }
        // Example: a refresh response ends the refresh as successful. A load-more page with
        // hasMore true only ends loading. A load-more page with hasMore false also marks the
        // footer as having no more data.
        if (musicInfoSearchEvent.isRefresh()) {
            refreshLayout.finishRefresh(true);
        } else if (musicInfoSearchEvent.hasMore()) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }

        hideKeyboard();
        // Playback is stopped on each result page, both refresh and load-more.
        AxisCenter.Companion.getService(IMusicStoreCore.class).stopMusic();
    }


    @MessageBinding
    public void onRequestMusicStoreSearchInfoError(MusicSearchErrorEvent musicInfoSearchError) {
        hideStatus();
        hideLoading();
        if (adapter.getItemCount() == 0) {
            showNoData(R.drawable.bg_null_music, getString(R.string.music_search_no_data));
        }
        // Both the refresh and the load-more state are ended, because the error does not say which
        // of the two requests failed. finishRefresh(false) marks the refresh as failed.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        searchInput.requestFocus();
        // The keyboard is shown after 500 ms only when there is nothing to show, meaning no
        // adapter yet or an empty list.
        if (adapter == null || FP.empty(adapter.getMusicList()))
            ImeUtil.showIMEDelay(getContext(), searchInput, 500);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Clears any restored input text, so the screen always comes back with an empty query.
        searchInput.setText("");
    }

    protected void initViews() {
        backButton = rootView.findViewById(R.id.search_back_img);
        // Tapping search_back_img starts a search: it posts searchRunnable to the handler instead
        // of leaving the screen.
        backButton.setOnClickListener((View v) -> {
            if (isAdded()) {
                getHandler().post(searchRunnable);
            }
            hideKeyboard();
        });

        rootView.findViewById(R.id.titlebar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The cast assumes the fragment's context is an Activity.
                if (isAdded()) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });

        searchInput = rootView.findViewById(R.id.search_input);
        searchInput.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
        // Only an event carrying KEYCODE_ENTER starts a search. An IME action with a null event
        // only hides the keyboard and returns false, so the default editor action still runs.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            hideKeyboard();
            boolean result = false;
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                getHandler().post(searchRunnable);
                result = true;
            }
            return result;
        });
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView = rootView.findViewById(R.id.MusicSearchList);
        adapter = new MusicStoreInfoNewAdapter(getActivity(), musicFromPath, recordDuration);
        // A row click toggles the track's collected state. It requires a network connection and
        // ignores clicks within 500 ms of the last one. A logged-out user gets the login dialog
        // instead, and MusicCollectEvent later updates the row.
        adapter.setOnItemClickListener(musicInfo -> {


            if (!checkNetToast()) {
                return;
            }
            if (CommonUtils.isFastClick(500)) {
                return;
            }

            if (LoginShortcuts.isLoggedIn()) {

                viewModel.collectMusic(musicInfo.id, !musicInfo.isCollected());

            } else {
                LoginShortcuts.showLoginDialog(getActivity(),6);
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> {
            // Pull-to-refresh first stops whatever is playing, then reloads the first page without
            // the loading overlay.
            resetPlayingMusic();
            requestSearch(true, false);
        });

        // Load-more asks the core for the next page of the current search. The result comes back
        // as MusicSearchResultEvent with isRefresh false.
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) layout -> requestSearch(false, false));
    }
    
    @MessageBinding(scheduler = 2)
    public void refreshMuiscInfoState(MusicInfoStateEvent musicInfoStateEvent) {
        // When isRefresh is true, every row is set to NORMAL and written back to the core cache.
        // When it is false, the core updates the states in the whole list. Either way, all rows
        // are then rebound.
        boolean isRefresh = musicInfoStateEvent.isRefresh();
        MLog.info("MusicStoreSearchFragment", "jdoe-musicstore refreshMuiscInfoState isRefressh = %b", isRefresh);
        if (adapter != null) {
            if (isRefresh) {
                List<MusicStoreInfoData> musicList = adapter.getMusicList();

                for (MusicStoreInfoData musicStoreInfoData : musicList) {
                    musicStoreInfoData.playState = IMusicStoreClient.PlayState.NORMAL;
                    AxisCenter.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(musicStoreInfoData);
                }
            } else {
                AxisCenter.Companion.getService(IMusicStoreCore.class).updateMusicInfoState(adapter.getMusicList());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @MessageBinding(scheduler = 2)
    public void refreshMusicDownloadState(MusicStoreInfoHolder musicStoreInfoHolder) {
        //更新一下下载状态
        MusicStoreInfoData musicstoreinfo = musicStoreInfoHolder.getMusic();
        // Download updates that arrive while the fragment is not resumed are dropped, not queued.
        if (!isResumed()) {
            return;
        }
        List<MusicStoreInfoData> musicList = adapter.getMusicList();
        int listSize = musicList.size();
        int i = 0;
        for (; i < listSize; i++) {
            MusicStoreInfoData musicStoreInfoData = musicList.get(i);
            // Only the first row whose id matches is updated. State, path and progress are copied
            // in place, then only that row is redrawn if it is visible.
            if (musicstoreinfo.id != musicStoreInfoData.id) {
                continue;
            }
            musicStoreInfoData.state = musicstoreinfo.state;
            musicStoreInfoData.musicPath = musicstoreinfo.musicPath;
            musicStoreInfoData.musicProgress = musicstoreinfo.musicProgress;
            refreshItem(i, musicStoreInfoData);
            break;
        }

    }


    @MessageBinding
    public void resetMusicPlayState(PlayStateChangeEvent playStateChangeEvent) {
        long musicId = playStateChangeEvent.getMusicId();
        IMusicStoreClient.PlayState playState = playStateChangeEvent.getPlayState();
        MLog.info("MusicStoreSearchFragment", "resetMusicState... musicId[" + musicId + "], playState[" + playState + "]");
        if (adapter != null && !FP.empty(adapter.getMusicList())) {
            List<MusicStoreInfoData> musicInfoList = adapter.getMusicList();

            for (int i = 0; i < musicInfoList.size(); i++) {
                MusicStoreInfoData musicInfo = musicInfoList.get(i);
                // A musicId of 0 applies the new state to every row currently in PLAY. For
                // example, musicId 0 with NORMAL stops all playing rows, while musicId 42 changes
                // only row 42. refreshItem is then called for each row and skips the ones that are
                // off screen.
                if (musicId == 0) {
                    if (musicInfo.playState == IMusicStoreClient.PlayState.PLAY) {
                        musicInfo.playState = playState;
                    }
                } else if (musicInfo.id == musicId) {
                    musicInfo.playState = playState;
                }
                refreshItem(i, musicInfo);
            }

        }

    }


    /**
     * Puts the two values under the keys that onCreate reads back.
     */
    public static MusicStoreSearchFragment newInstance(String musicFromPath, int recordDuration) {
        MusicStoreSearchFragment musicStoreFragment = new MusicStoreSearchFragment();
        Bundle args = new Bundle();
        args.putString("music_from_path", musicFromPath);
        args.putInt("record_duration", recordDuration);
        musicStoreFragment.setArguments(args);
        return musicStoreFragment;
    }

    private void refreshItem(int index, MusicStoreInfoData musicStoreInfoData) {
        int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // Example: with visible positions 5 through 9, index 7 maps to child view 2, and index 12
        // returns without touching any view.
        if (index < firstVisibleItem || index > lastVisibleItem) {
            return;
        }
        // child views are indexed from the first visible item
        View view = recyclerView.getChildAt(index - firstVisibleItem);
        adapter.refreshHolder(view, musicStoreInfoData);
    }


    /**
     * Reads the current input and shows loading for a non-empty key. It then runs a first-page
     * search and hides the keyboard. Without a network connection it does nothing.
     */
    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (!checkNetToast()) {
                return;
            }
            searchKey = searchInput.getText().toString();
            if (!FP.empty(searchKey)) {
                showLoading(true);
            }
            requestSearch(true, true);
            hideKeyboard();
        }
    };

    protected void requestSearch(boolean isRefresh, boolean isKeyBoard) {
        if (checkNetToast()) {
            searchKey = searchInput.getText().toString();
            // With an empty key, a refresh clears the list, shows the empty state and schedules
            // autoRefresh after 100 ms. A load-more with an empty key just returns.
            if (FP.empty(searchKey)) {
                if (isRefresh) {
                    adapter.clearMusicList();
                    showNoData(R.drawable.bg_null_music, getString(R.string.music_search_no_data));
                    refreshLayout.autoRefresh(100);
                }
                return;
            }
            if (isKeyBoard) {
                showLoading(true);
            }
            // A refresh stores the key on the core before requesting the first page. A load-more
            // sends no key and relies on the core's current search state.
            if (isRefresh) {
                AxisCenter.Companion.getService(IMusicStoreCore.class).setMusicStoreSearchKey(searchKey);
                AxisCenter.Companion.getService(IMusicStoreCore.class).requestSearchMusicInfoDataNew(searchKey);
            } else {
                AxisCenter.Companion.getService(IMusicStoreCore.class).requestMoreSearchMusic();
            }
        } else {
            // Without a network connection no request is sent, and the failure is only logged.
            MLog.error("MusicStoreSearchFragment", "jdoe-musicstore requestMusicInfoList checkNetToast is false! ");
        }
    }


}
