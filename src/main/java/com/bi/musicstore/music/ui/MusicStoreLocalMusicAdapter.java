/*
 * Backs a list of local music files with its own copy of the items in musicList. togglePlay is
 * never called from this class and no row click is set here, so the list's owner calls it on a
 * tap. togglePlay keeps at most one item in PLAY, drives the player through IMusicStoreCore and
 * redraws, and getView marks the playing row as activated. The row button goes to useMusic, which
 * either returns the song at once or first clips it on an io thread. returnMusicResult then passes
 * the song to the caller or the record screen and finishes the activity. disposeSubscriptions ends
 * a clip still pending.
 */
package com.bi.musicstore.music.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseapi.statistics.IStatisticsService;
import com.bi.baseui.utils.CustomToast;
import com.bi.musicstore.R;
import com.bytedance.bdtracker.AudioClipper;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.EventBus;
import com.bytedance.bdtracker.MusicInfoStateEvent;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The list of music files on the device: tapping a row plays or stops it (one row plays at a
 * time), the row's button (Use) chooses the music for the store's caller.
 */
public class MusicStoreLocalMusicAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The adapter's own copy: setMusicList copies into it, but getMusicList hands out this live
     * list, so changes made by a caller show on the next redraw.
     */
    private final List<MusicStoreInfoData> musicList = new ArrayList<>();
    /**
     * Holds the clip subscriptions started by useMusic until disposeSubscriptions clears them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Used only when the context is not a MusicStoreActivity, which otherwise supplies the source
     * itself.
     */
    private String sourceFrom;

    public MusicStoreLocalMusicAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    /**
     * A null list simply empties the adapter.
     */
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
        // An index out of range gives null instead of throwing.
        return position >= 0 && position < musicList.size() ? musicList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        MusicStoreInfoData item = getItem(position);
        // A row whose position has no item falls back to its position as its id.
        return item != null ? item.id : position;
    }

    /** Plays the item, or stops it when it is playing; any other playing row is stopped. */
    public void togglePlay(MusicStoreInfoData item) {
        // Decided from the item's own state before the loop resets any other row. For example,
        // tapping the row already playing gives play = false, so afterwards no row is in PLAY.
        boolean play = item.playState != IMusicStoreClient.PlayState.PLAY;
        IMusicStoreCore core = AxisCenter.Companion.getService(IMusicStoreCore.class);
        for (MusicStoreInfoData other : musicList) {
            // Rows are compared by identity, so only the item passed in keeps its state.
            if (other != item && other.playState == IMusicStoreClient.PlayState.PLAY) {
                other.playState = IMusicStoreClient.PlayState.NORMAL;
            }
        }
        item.playState = play ? IMusicStoreClient.PlayState.PLAY : IMusicStoreClient.PlayState.NORMAL;
        // Without the core service, only the row states and the redraw change and nothing is
        // played.
        if (core != null) {
            core.playMusic(item.musicPath, play);
            core.updateLocalMusicInfoPlayState(item);
        }
        EventBus.Companion.post(new MusicInfoStateEvent(true));
        notifyDataSetChanged();
    }

    /**
     * The song is the store's result, as MusicFeaturedAdapter returns one: opened from the main
     * screen or a push, the store opens the record screen with it instead.
     */
    private void returnMusicResult(MusicStoreInfoData data) {
        IMusicStoreCore core = AxisCenter.Companion.getService(IMusicStoreCore.class);
        // The beat config is checked on the data before it is put into the intent.
        core.checkBeatConfig(data);
        Intent intent = new Intent();
        intent.putExtra("music_info", data);
        intent.putExtra("music_start_time", 0);
        // The duration is divided by 1000 with integer division, so for example 185400 becomes 185
        // and the fraction is dropped.
        intent.putExtra("music_record_duration", core.getDuration(data.musicPath) / 1000);
        String from = context instanceof MusicStoreActivity ? ((MusicStoreActivity) context).getSourceFrom() : sourceFrom;
        // From the main screen or a push, there is no caller waiting for a result, so
        // RecordActivity is started instead; every other source gets RESULT_OK with the same
        // intent.
        if ("music_from_main".equals(from) || "music_from_push".equals(from)) {
            intent.setClassName(context, "com.bi.minivideo.main.camera.record.RecordActivity");
            intent.putExtra("source_from", "99");
            context.startActivity(intent);
        } else {
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
        }
        ((Activity) context).finish();
        IStatisticsService statistics = AxisCenter.Companion.getService(IStatisticsService.class);
        if (statistics != null) {
            statistics.collectMusicInfo(from, data.id);
            statistics.reportUserMusic(data.id);
        }
    }

    /**
     * Use: a store that takes a clip (the template editor, the flow image) with a clip length gets the
     * song cut to it first (musiClipPath), as MusicStoreInfoNewAdapter.handleDownloadedMusic does.
     */
    private void useMusic(MusicStoreInfoData data) {
        // Outside MusicStoreActivity the clip length is 0, so the song is returned unclipped.
        int clipDuration = context instanceof MusicStoreActivity ? ((MusicStoreActivity) context).getClipDuration() : 0;
        if (!AxisCenter.Companion.getService(IMusicStoreCore.class).isNeedRealClip() || clipDuration <= 0) {
            returnMusicResult(data);
            return;
        }
        AudioClipper clipper = new AudioClipper();
        // The emitter is wrapped in the clipper's media listener. Progress values are ignored, an
        // error only shows a toast and leaves the screen open, and completion returns the song on
        // the main thread.
        disposables.add(Observable.create(emitter -> clipper.setMediaListener(new MusicStoreInfoNewCallback(null, emitter)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> { }, e -> CustomToast.showResource(R.string.crop_music_fail), () -> returnMusicResult(data)));
        // The clip path is stored on the data itself, so the intent built by returnMusicResult
        // carries it. The clip covers 0 to clipDuration of the source.
        data.musiClipPath = MusicStoreInfoNewAdapter.buildClipPath(data.musicPath, 0, clipDuration);
        clipper.clip(data.musicPath, 0f, clipDuration, data.musiClipPath);
    }

    /**
     * clear disposes any pending clip so that returnMusicResult cannot run afterwards, and it
     * leaves the container usable for later clips.
     */
    public void disposeSubscriptions() {
        disposables.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field and listener below is set again on each call.
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.layout_music_item_upload, parent, false);
        MusicStoreInfoData item = getItem(position);
        ((TextView) view.findViewById(R.id.music_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.music_time)).setText(DurationFormatKt.getDurationFormat(item));
        view.findViewById(R.id.music_lyric).setVisibility(View.GONE);
        TextView use = view.findViewById(R.id.upload_btn);
        use.setText(R.string.music_store_use);
        // Bound to this position's item on every call, so a recycled row never uses the song it
        // showed before.
        use.setOnClickListener(v -> useMusic(item));
        // The activated state is how the playing row is shown; togglePlay's notifyDataSetChanged
        // refreshes it on every row.
        view.setActivated(item.playState == IMusicStoreClient.PlayState.PLAY);
        return view;
    }
}
