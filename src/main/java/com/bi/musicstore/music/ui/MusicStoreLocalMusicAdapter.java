package com.bi.musicstore.music.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.R;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.EventBus;
import com.bytedance.bdtracker.MusicInfoStateEvent;
import com.bytedance.bdtracker.MusicStoreItem;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The list of music files on the device: tapping a row plays or stops it (one row plays at a
 * time), the row's button chooses the music for the store's caller.
 */
public class MusicStoreLocalMusicAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<MusicStoreInfoData> musicList = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private String sourceFrom;

    public MusicStoreLocalMusicAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public void setMusicList(List<MusicStoreInfoData> list) {
        musicList.clear();
        if (list != null) {
            musicList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<MusicStoreInfoData> getMusicList() {
        return musicList;
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public MusicStoreInfoData getItem(int position) {
        return position >= 0 && position < musicList.size() ? musicList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        MusicStoreInfoData item = getItem(position);
        return item != null ? item.id : position;
    }

    /** Plays the item, or stops it when it is playing; any other playing row is stopped. */
    public void togglePlay(MusicStoreInfoData item) {
        boolean play = item.playState != IMusicStoreClient.PlayState.PLAY;
        IMusicStoreCore core = AxisCenter.Companion.getService(IMusicStoreCore.class);
        for (MusicStoreInfoData other : musicList) {
            if (other != item && other.playState == IMusicStoreClient.PlayState.PLAY) {
                other.playState = IMusicStoreClient.PlayState.NORMAL;
            }
        }
        item.playState = play ? IMusicStoreClient.PlayState.PLAY : IMusicStoreClient.PlayState.NORMAL;
        if (core != null) {
            core.playMusic(item.musicPath, play);
            core.updateLocalMusicInfoPlayState(item);
        }
        EventBus.Companion.post(new MusicInfoStateEvent(true));
        notifyDataSetChanged();
    }

    public void disposeSubscriptions() {
        disposables.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.layout_music_item_upload, parent, false);
        MusicStoreInfoData item = getItem(position);
        ((TextView) view.findViewById(R.id.music_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.music_time)).setText(DurationFormatKt.getDurationFormat(item));
        view.findViewById(R.id.music_lyric).setVisibility(View.GONE);
        view.findViewById(R.id.upload_btn).setOnClickListener(v -> EventBus.Companion.post(new MusicStoreItem(item)));
        view.setActivated(item.playState == IMusicStoreClient.PlayState.PLAY);
        return view;
    }
}
