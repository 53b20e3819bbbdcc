/*
 * Shows the local music list in a ListView backed by MusicStoreLocalMusicAdapter. When the view is
 * created it asks IMusicStoreCore for the list, shows it, and keeps a loading view up until a
 * LocalMusicListEvent, delivered through LocalMusicFragment$$SlyBinder, replaces the list. A tap
 * toggles playback of a row, a long press on a user-recorded row offers deletion, a non-local
 * MusicInfoStateEvent resets every row to not playing while the page is visible, and onDestroy
 * stops any row still playing.
 */
package com.bi.musicstore.music.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseui.basecomponent.BaseLinkFragment;
import com.bi.musicstore.R;
import com.bytedance.bdtracker.EventBus;
import com.bytedance.bdtracker.ImeDialog;
import com.bytedance.bdtracker.LocalMusicListEvent;
import com.bytedance.bdtracker.MusicInfoStateEvent;
import com.bytedance.bdtracker.AxisCenter;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.athena.annotation.MessageBinding;

/**
 * 操作音乐商店里面的选项Fragment
 *
 */
public class LocalMusicFragment extends BaseLinkFragment {
    private ListView musicListView;
    private MusicStoreLocalMusicAdapter adapter;
    private View rootView;
    private String filterKey;
    private  View loadingView;
    /**
     * Mirrors the last setUserVisibleHint value; refreshMuiscInfoState acts only while it is true.
     */
    private boolean visibleToUser;
    /**
     * Passed to the first getLocalMusicList call and cleared right after, so a recreated view of
     * this instance requests with false.
     */
    private boolean  firstLoad=true;

    @MessageBinding
    public void onRequestLocalMusicList(LocalMusicListEvent messageEvent) {
        // Events can arrive after the fragment leaves its activity, and the getString call below
        // needs it to be added.
        if (isDetached() || !isAdded()) {
            Log.w("LocalMusicFragment", "onRequestLocalMusicList: isDetached");
            return;
        }
        List<MusicStoreInfoData> musicStoreInfoDataList = messageEvent.getMusicList();
        hideLoading();
        if(adapter!=null) {
            adapter.setMusicList(musicStoreInfoDataList);
            // An empty result swaps in the no-data placeholder; adapter is null until initView has
            // run.
            if (adapter.getCount() == 0) showNoData(rootView,R.drawable.bg_null_music, getString(R.string.music_local_no_data));
        }
    }
    @MessageBinding(scheduler = 2)
    public void refreshMuiscInfoState(MusicInfoStateEvent musicInfoStateEvent) {
        if (isDetached()) {
            Log.w("LocalMusicFragment", "refreshMuiscInfoState: isDetached");
            return;
        }
        boolean isLocal = musicInfoStateEvent.isLocal();
        MLog.info("LocalMusicFragment", "refreshMuiscInfoState isLocal = %b, visibleToUser = %b", isLocal, visibleToUser);
        if (visibleToUser) {
            // Local state events and events while hidden are ignored; otherwise every row goes
            // back to NORMAL and the list redraws.
            if (adapter != null && !isLocal) {
                Iterator<MusicStoreInfoData> iterator = adapter.getMusicList().iterator();
                while (iterator.hasNext()) {
                    MusicStoreInfoData item = iterator.next();
                    item.playState = IMusicStoreClient.PlayState.NORMAL;
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
    void initView(View view) {
        musicListView = view.findViewById(R.id.local_muisc_list);
        adapter = new MusicStoreLocalMusicAdapter(getContext());
        adapter.setSourceFrom(filterKey);
        musicListView.setAdapter(adapter);
        //首次进入加载列表显示等待动画
        List<MusicStoreInfoData> musicStoreInfoDataList = AxisCenter.Companion.getService(IMusicStoreCore.class).getLocalMusicList(5000L, Long.MAX_VALUE, firstLoad);
        firstLoad=false;
        loadingView= view.findViewById(R.id.loading_text);
        // showLoading only acts once loadingView is found, so it must follow the lookup above.
        showLoading();

        List<MusicStoreInfoData> musicStoreUserSongList = getUserTalkSongList();//用户演唱音乐列表
        AxisCenter.Companion.getService(IMusicStoreCore.class).addUserTalkSongMusicToList(musicStoreUserSongList);//本地音乐列表添加  用户演唱音乐列表
        adapter.setMusicList(musicStoreInfoDataList);
        musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MLog.info("LocalMusicFragment", "onItemClick");
                // getItem may yield null, which is ignored.
                MusicStoreInfoData musicStoreInfoData = adapter.getItem(position);
                if (musicStoreInfoData != null) {
                    adapter.togglePlay(musicStoreInfoData);
                }
            }
        });
        musicListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MLog.info("LocalMusicFragment", "onItemLongClick");
                MusicStoreInfoData musicStoreInfoData = adapter.getItem(position);
                if (musicStoreInfoData != null && musicStoreInfoData.isUserRecord) { //是用户可删除演唱的音乐
                    confirmDeleteMusic(musicStoreInfoData);
                }
                // Returns false, so the long press is reported as not consumed.
                return false;
            }
        });
    }
        @Override
        public synchronized void hideLoading() {
            super.hideLoading();
            if(loadingView!=null) loadingView.setVisibility(View.GONE);
        }

    @Override
    public View.OnClickListener getReloadClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-requests the list with the third argument true, as on first load; the
                // returned list is discarded, so the page updates only through a later
                // LocalMusicListEvent.
                AxisCenter.Companion.getService(IMusicStoreCore.class).getLocalMusicList(5000L, Long.MAX_VALUE,true);
            }
        };
    }

    @Override
    public void showLoading(){
        if(loadingView!=null) loadingView.setVisibility(View.VISIBLE);
    }
    /**
     * 确认是否删除已下载音乐
     */
    private void confirmDeleteMusic(MusicStoreInfoData musicStoreInfoData) {
        getDialogManager().showOkCancelDialog(getString(R.string.music_confirm_deletion), getString(R.string.confirm_deletion), getString(R.string.think_a_little), true, true, new ImeDialog.DismissCallback() {
            @Override
            public void onOk() {
                // Order: announce the deletion with a MusicStoreInfoHolder event, drop the row
                // from the adapter and from the core's list, call playMusic with false on its path
                // as onDestroy does for playing rows, then delete the file; any exception is
                // logged so the dialog callback never throws.
                try {
                    //直接调用Event
                    EventBus.Companion.post(new MusicStoreInfoHolder(musicStoreInfoData));
                    adapter.getMusicList().remove(musicStoreInfoData);
                    adapter.notifyDataSetChanged();
                    AxisCenter.Companion.getService(IMusicStoreCore.class).getLocalMusicList(5000L, Long.MAX_VALUE).remove(musicStoreInfoData);
                    AxisCenter.Companion.getService(IMusicStoreCore.class).playMusic(musicStoreInfoData.musicPath,false);
                    MLog.info("LocalMusicFragment", "delete file ret =" + FileUtil.delete(musicStoreInfoData.musicPath));
                } catch (Throwable e) {
                    MLog.error("LocalMusicFragment", "ex=" + e);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private List<MusicStoreInfoData> getUserTalkSongList() {
        List<MusicStoreInfoData> userSongMusicList = new ArrayList<MusicStoreInfoData>();
        return userSongMusicList;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs on every view creation, building a new adapter and re-requesting the list.
        rootView = inflater.inflate(R.layout.fragment_local_music_store, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        //查询出来播放中的音乐 停止播放
        List<MusicStoreInfoData> musicStoreInfoDataList = adapter.getMusicList();
        for (int i = 0; i < musicStoreInfoDataList.size(); i++) {
            MusicStoreInfoData musicStoreInfoData = musicStoreInfoDataList.get(i);
            if(musicStoreInfoData.playState == IMusicStoreClient.PlayState.PLAY){
                musicStoreInfoData.playState = IMusicStoreClient.PlayState.NORMAL;
                AxisCenter.Companion.getService(IMusicStoreCore.class).playMusic(musicStoreInfoData.musicPath, false);
            }
        }
        super.onDestroy();
        if(adapter!=null) adapter.disposeSubscriptions();
    }

    public static LocalMusicFragment newInstance() {
        return new LocalMusicFragment();
    }
}
