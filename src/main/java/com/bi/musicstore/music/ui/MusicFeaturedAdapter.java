/*
 * Shows a music-store list in which each row can preview a track, mark it as a favourite, download
 * it, and then either hand it back as the chosen music or post it to the shoot flow. Row taps go
 * through togglePlay and IMusicStoreCore playback. The shoot and action buttons start downloads
 * through IMusicStoreCore and record the pending item in downloadingMusic and downloadAction.
 * refreshMusicDownloadState later receives Sly messages for that item and finishes the matching
 * path. The adapter subscribes to Sly in its constructor, so release must be called to unsubscribe
 * and dispose pending Rx work.
 */
package com.bi.musicstore.music.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.music.service.IMusicStoreClient.DownLoadState;
import com.bi.baseapi.music.service.IMusicStoreClient.PlayState;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseapi.music.service.MusicStoreInfoHolder;
import com.bi.baseapi.music.service.IntValueHolder;
import com.bi.baseapi.statistics.IStatisticsService;
import com.bi.basesdk.util.NetworkUtil;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.dialog.LoadingDialog;
import com.bi.baseui.dialog.ProgressLoadingDialog;
import com.bi.baseui.utils.CustomToast;
import com.bi.baseui.utils.ThrottledClickListener;
import com.bi.musicstore.R;
import com.bi.musicstore.music.MusicStatistics;
import com.bi.musicstore.music.repo.MusicDataRepository;
import com.bytedance.bdtracker.DataDirUtils;
import com.bytedance.bdtracker.AxisCenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.MusicStoreItem;
import com.bytedance.bdtracker.AudioClipper;
import io.reactivex.schedulers.Schedulers;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.commonutil.android.ResourceUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;

/**
 * Binds MusicStoreInfoData rows to layout_music_item_v2 and keeps per-row play, prepare, download
 * and favourite state on the data objects themselves, redrawing rows by id.
 */
public class MusicFeaturedAdapter extends BaseQuickAdapter<MusicStoreInfoData, BaseViewHolder> {
    /**
     * Cast to FragmentActivity for the dialogs and to BaseActivity for returning a result, so it
     * must be such an activity whenever those paths run.
     */
    private Context context;
    /**
     * Receives favourite-button taps; cleared by release.
     */
    private OnMusicClickListener itemClickListener;
    /**
     * Holds the beat-config loads and clip subscriptions so release can cancel them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * When true, bindItem stores each row's adapter position on its data, and statistics report it
     * 1-based, e.g. position 4 is reported as 5.
     */
    public boolean positionMode;
    private int sourceType = 0;
    /**
     * The item last started from its remote URL, kept so onMusicPrepareState can redraw it once
     * playback is prepared; local playback clears it.
     */
    private MusicStoreInfoData playingMusic;
    /**
     * The single download this adapter tracks; progress and finish messages for any other id are
     * ignored.
     */
    private MusicStoreInfoData downloadingMusic;

    private String sourceFrom;
    private int clipDuration;
    /**
     * 0 means no pending download, 1 means it came from the action button and returns the music as
     * a result, 2 means it came from the shoot button and posts it to shooting.
     */
    private int downloadAction;


    private LoadingDialog loadingDialog;
    private ProgressLoadingDialog progressDialog;

    /**
     * sourceFrom and clipDuration are filled only when the context is a MusicStoreActivity.
     * Otherwise sourceFrom stays null, and returnMusicResult treats it as any other source.
     */
    public MusicFeaturedAdapter(Context context) {
        // The list starts empty and is filled through updateMusicList.
        super(R.layout.layout_music_item_v2);
        this.context = context;
        if (this.context != null && this.context instanceof MusicStoreActivity) {
            sourceFrom = ((MusicStoreActivity) this.context).getSourceFrom();
            clipDuration = ((MusicStoreActivity) this.context).getClipDuration();
        }
        mData = new ArrayList<>();
        // Registers the @MessageBinding handlers below; release undoes this.
        Sly.Companion.subscribe(this);
    }

    @MessageBinding
    public void onMusicFavoriteEvent(MusicFavoriteEvent favoriteEvent) {
        // Only the first row with the matching id is updated, and only for events whose type is 0;
        // action 0 marks it collected and action 1 uncollected.
        for (MusicStoreInfoData data : mData) {
            if(favoriteEvent.type == 0 && data.id == favoriteEvent.musicId){
                if (favoriteEvent.action == 0) { //收藏状态
                    data.isCollected = 1;
                } else if (favoriteEvent.action == 1) { //收藏状态
                    data.isCollected = 0;
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    @MessageBinding
    public void onMusicPrepareState(IntValueHolder intValueHolder) {
        // Any value other than 2 marks every row as prepared, after which the remotely playing row
        // is redrawn with the prepare payload.
        if (2 != intValueHolder.value) {
            Iterator<MusicStoreInfoData> iterator = mData.iterator();
            while (iterator.hasNext()) {
                MusicStoreInfoData data = iterator.next();
                data.prepareState = 1;
            }
            if (playingMusic != null) {
                updatePrepareState(playingMusic.id);
            }
        }
    }

    @MessageBinding
    public void refreshMusicDownloadState(MusicStoreInfoHolder holder) {
        // Download messages matter only for the tracked item, matched by id, since holder objects
        // may be different instances from downloadingMusic.
        if (holder.getMusic() == null
                || downloadingMusic == null
                || holder.getMusic().id != downloadingMusic.id) {
            return;
        }
        if (holder.getMusic().state == DownLoadState.FINISH) {
            // Action 1 returns the file as the selection (clipping it first if required), while
            // action 2 toggles its playback from the local path, posts it to the shoot flow and
            // checks its beat config.
            if (downloadAction == 1) {
                onDownloadFinished(holder.getMusic());
            } else if (downloadAction == 2) {
                togglePlay(holder.getMusic(), false);
                Sly.Companion.postMessage(new MusicStoreItem(holder.getMusic()));
                AxisCenter.Companion.getService(IMusicStoreCore.class).checkBeatConfig(holder.getMusic());
            }
            // Clears the tracked download after finishing so later messages for the same id are
            // ignored.
            resetDownloadState();
        } else if (holder.getMusic().state == DownLoadState.ERROR) {
            resetDownloadState();
        } else if (holder.getMusic().state == DownLoadState.DOWNLOADING) {
            if (progressDialog != null && progressDialog.isAdded()) {
                // Progress is read from the tracked object rather than from the message; a value
                // of 45 shows as 0.45 of the bar.
                progressDialog.setProgress((float) downloadingMusic.musicProgress / 100);
                progressDialog.setContent(ResourceUtil.getString2(R.string.loading));
            }
        }
    }

    /**
     * Forgets the pending download and closes the progress dialog if it is shown; the data item's
     * own state is left as is.
     */
    private void resetDownloadState() {
        downloadingMusic = null;
        downloadAction = 0;
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.setProgress(0);
            progressDialog.dismissLoading();
        }
    }

    private void showDownloadDialog() {
        // The dialog is built once and reused for later downloads.
        if (progressDialog == null) {
            progressDialog = new ProgressLoadingDialog.Builder()
                    .text(context.getString(R.string.loading))
                    .canceledOnTouchOutside(false)
                    .build();

            progressDialog.setDialogListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onCancel() {
                    MLog.debug("MusicFeaturedAdapter", "onCancel");
                    // resetDownloading must run before resetDownloadState, which nulls
                    // downloadingMusic; in the reverse order the cancelled item would stay marked
                    // DOWNLOADING in the cache.
                    resetDownloading(downloadingMusic);
                    resetDownloadState();
                }

                @Override
                public void onDismiss() {
                    MLog.debug("MusicFeaturedAdapter", "onDismiss");
                }
            });
        }
        // The tag lets the dialog be shown as a fragment of the hosting activity.
        progressDialog.showLoading((FragmentActivity) context, "MusicStore_download");
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Synchronized because it is also called from the beat-config subscription callbacks;
     * dismisses only when the dialog is currently added.
     */
    public synchronized void dismissLoadingDialog() {
        if (loadingDialog == null) {
            return;
        }
        if (loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoadingDialog() {
        // Dismisses any visible instance before showing again, so repeated calls reuse one dialog
        // instead of stacking several.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder()
                    .canceledOnTouchOutside(false)
                    .showFullScreen(true)
                    .build();
        }
        loadingDialog.showInActivity((FragmentActivity) context);
    }

    /**
     * 除指定id以外,重置其他数据的播放状态
     */
    private void resetPlayStatesExcept(MusicStoreInfoData data) {
        // Collects only the rows whose state actually changed, plus the given item, so
        // refreshItems redraws just those rows.
        List<MusicStoreInfoData> datas = new ArrayList<>();
        for (MusicStoreInfoData storeInfoData : mData) {
            if (storeInfoData.id != data.id && storeInfoData.playState != PlayState.NORMAL) {
                storeInfoData.playState = PlayState.NORMAL;
                datas.add(storeInfoData);
            }
        }
        datas.add(data);
        refreshItems(datas);
    }

    public List<MusicStoreInfoData> getMusicList() {
        return mData;
    }

    /**
     * Only a DOWNLOADING item is rolled back to NORMAL with zero progress and written to the
     * cache; items in other states are untouched.
     */
    private void resetDownloading(MusicStoreInfoData data) {
        if (data == null) {
            return;
        }
        if (DownLoadState.DOWNLOADING == data.state) {
            data.state = DownLoadState.NORMAL;
            data.musicProgress = 0;
            AxisCenter.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(data);
        }
    }

    public void setItemClickListener(OnMusicClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Uses getItem and adds the header count to turn the data index into an adapter position; the
     * "collection" payload names the change for a partial bind.
     */
    public void updateCollectionState(long musiid, boolean isCollection) {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            MusicStoreInfoData musicStoreInfoData = getItem(i);
            if (musicStoreInfoData != null && musiid == musicStoreInfoData.id) {
                musicStoreInfoData.isCollected = isCollection ? 1 : 0;
                notifyItemChanged(i + getHeaderLayoutCount(), "collection");
                return;
            }
        }
    }


    private void onDownloadFinished(MusicStoreInfoData data) {
        // Clipping happens only when the core requires a real clip and the store activity supplied
        // a positive clipDuration; otherwise the full file is returned.
        if (AxisCenter.Companion.getService(IMusicStoreCore.class).isNeedRealClip() && clipDuration > 0){
            clipMusic(data, data.musicPath, 0, clipDuration);
        } else {
            returnMusicResult(data);
        }
    }

    private void returnMusicResult(MusicStoreInfoData data) {
        AxisCenter.Companion.getService(IMusicStoreCore.class).checkBeatConfig(data);
        Intent intent = new Intent();
        intent.putExtra("music_info", data);
        intent.putExtra("music_start_time", 0);
        int musicDuration = AxisCenter.Companion.getService(IMusicStoreCore.class).getDuration(data.musicPath);
        MLog.info("MusicFeaturedAdapter", "musicDuration :" + musicDuration);
        // Integer division truncates, so a reported duration of 15800 becomes 15.
        intent.putExtra("music_record_duration", musicDuration/1000);
        // From the main or push entry the record screen is started with the music; from any other
        // source, including a null sourceFrom, the music is set as this activity's result. The
        // activity finishes in both cases.
        if ("music_from_main".equals(sourceFrom) || "music_from_push".equals(sourceFrom)) {
            intent.setClassName(BasicConfig.getInstance().getAppContext(),
                    "com.bi.minivideo.main.camera.record.RecordActivity");
            intent.putExtra("source_from", "99");
            context.startActivity(intent);
        } else {
            ((BaseActivity) context).setResult(Activity.RESULT_OK, intent);
        }

        ((BaseActivity) context).finish();
        IStatisticsService iStatisticsService = AxisCenter.Companion.getService(IStatisticsService.class);
        if (iStatisticsService != null) {
            iStatisticsService.collectMusicInfo(sourceFrom,  data.id);
            iStatisticsService.reportUserMusic(data.id);
        }
    }

    /**
     * Visibility of the bottom bar, shoot button and singer label is changed only when the row is
     * not downloading, so a downloading row keeps its previous layout.
     */
    private void refreshItemView(ItemViewHolder holder, MusicStoreInfoData data) {
        if (holder == null || data == null || !holder.areViewsReady()) {
            return;
        }
        if (data.state != DownLoadState.DOWNLOADING) {
            if (PlayState.NORMAL == data.playState) {
                holder.bottomView.setVisibility(View.GONE);
                holder.shootView.setVisibility(View.GONE);
                holder.singerView.setVisibility(View.GONE);
            } else if (PlayState.PLAY == data.playState) {
                holder.bottomView.setVisibility(View.VISIBLE);
                holder.shootView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.authorName)) {
                    holder.singerView.setVisibility(View.VISIBLE);
                    holder.singerView.setText(context.getString(R.string.upload_singer_name, data.authorName ));
                }
            } else if (PlayState.STOP == data.playState) {
                holder.bottomView.setVisibility(View.VISIBLE);
                holder.shootView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.authorName)) {
                    holder.singerView.setVisibility(View.VISIBLE);
                    holder.singerView.setText(context.getString(R.string.upload_singer_name, data.authorName ));
                }
            } else {
                holder.bottomView.setVisibility(View.GONE);
                holder.shootView.setVisibility(View.GONE);
                holder.singerView.setVisibility(View.GONE);
            }
        }
        holder.coverContainer.updateState(data.imgUrl, data.prepareState, data.playState);
        MLog.debug("MusicFeaturedAdapter", "info.state = " + data.state);
        // The progress dialog reflects only the tracked download, so redrawing other downloading
        // rows leaves it alone.
        if (downloadingMusic != null && data.id == downloadingMusic.id && DownLoadState.DOWNLOADING == data.state) {
            if (progressDialog != null && progressDialog.isAdded()) {
                MLog.debug("MusicFeaturedAdapter", "info.musicProgress = " + data.musicProgress);
                progressDialog.setProgress((float) data.musicProgress / 100f);
                progressDialog.setContent(context.getString(R.string.loading));
            }
        }
        ImageView collectView = holder.collectView;
        if (collectView != null) {
            collectView.setSelected(data.isCollected());
        }
    }

    /**
     * Must be called when the adapter is discarded: it cancels pending clip and beat-config work
     * and stops Sly delivery to this instance.
     */
    public void release() {
        disposables.dispose();
        Sly.Companion.unSubscribe(this);
        if (itemClickListener != null) {
            itemClickListener = null;
        }
    }

    /**
     * Caches the row's views and stores itself as the view tag so convert and refreshViewItem can
     * find it again.
     */
    static class ItemViewHolder  extends RecyclerView.ViewHolder {
        MusicConverContainerLayout coverContainer;

        TextView nameView;
        TextView lyricView;

        ImageView shootView;
        TextView actionView;
        View bottomView;
        ImageView collectView;

        TextView timeView;
        TextView singerView;

        View containerView;

        ItemViewHolder(View itemView) {
            super(itemView);
            coverContainer = itemView.findViewById(R.id.music_cover_container);
            nameView = itemView.findViewById(R.id.music_name);
            lyricView = itemView.findViewById(R.id.music_lyric);
            shootView = itemView.findViewById(R.id.musicShoot);
            actionView = itemView.findViewById(R.id.musicAction);
            bottomView = itemView.findViewById(R.id.musicBottom);
            collectView = itemView.findViewById(R.id.collect);
            timeView = itemView.findViewById(R.id.music_time);
            singerView = itemView.findViewById(R.id.upload_music_singer_tv);
            containerView = itemView;
            itemView.setTag(this);
        }

        /**
         * refreshItemView requires these views before touching them, otherwise it returns without
         * drawing.
         */
        public boolean areViewsReady() {
            return coverContainer != null
                    && nameView != null
                    && shootView != null
                    && actionView != null
                    && bottomView != null
                    && collectView != null
                    && timeView != null
                    && singerView != null
                    && containerView != null;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicStoreInfoData item) {
        // Looks up the cached holder on the recycled view, or creates and tags one; null payloads
        // mean a full bind.
        int position = helper.getAdapterPosition();
        View view = helper.getConvertView();
        ItemViewHolder itemViewHolder;
        if (view.getTag() instanceof ItemViewHolder) {
            itemViewHolder = (ItemViewHolder) view.getTag();
        } else {
            itemViewHolder = new ItemViewHolder(view);
            view.setTag(itemViewHolder);
        }
        bindItem(itemViewHolder, position, item, null);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A "playprepar" payload redraws only the cover state of that row, skipping the full bind
        // in convert.
        if (payloads!= null && payloads.contains("playprepar")) {
            int position1 = holder.getAdapterPosition();
            View view = holder.getConvertView();
            ItemViewHolder itemViewHolder;
            if (view.getTag() instanceof ItemViewHolder) {
                itemViewHolder = (ItemViewHolder) view.getTag();
            } else {
                itemViewHolder = new ItemViewHolder(view);
                view.setTag(itemViewHolder);
            }
            MusicStoreInfoData data = mData.get(position1);
            if (data != null) {
                itemViewHolder.coverContainer.updateState(data.imgUrl, data.prepareState, data.playState);
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * Each view's tag carries the row's data so the click listeners read the item currently bound
     * to the view rather than a captured one.
     */
    public void bindItem(@NonNull final ItemViewHolder holder, int position, final MusicStoreInfoData info, List<Object> payloads) {
        // A "collection" payload only refreshes the favourite icon and skips the rest of the bind.
        if (payloads != null && payloads.contains("collection")) {
            holder.collectView.setSelected(info.isCollected());
            return;
        }

        if (positionMode) {
            info.position = position;
        } else {
            info.position = -1;
        }

        holder.containerView.setTag(R.id.music_store_info_container_clicked, info);
        holder.shootView.setTag(info);
        holder.collectView.setTag(info);
        holder.actionView.setTag(info);

        // The current store search key is highlighted inside the track name.
        holder.nameView.setText(StringUtils.getHighlightText(info.name, AxisCenter.Companion.getService(IMusicStoreCore.class).getMusicStoreSearchKey()));
        // Durations are formatted as minutes and seconds, e.g. 125 shows as 02:05.
        holder.timeView.setText(formatDuration(info.musicDuration));

        if (StringUtils.isEmpty(info.lyricUrl)) {
            holder.lyricView.setVisibility(View.GONE);
        } else {
            holder.lyricView.setVisibility(View.VISIBLE);
        }

        refreshItemView(holder, info);

        holder.collectView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick((MusicStoreInfoData) v.getTag());
            }
        });
        holder.shootView.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onSingleClick(View clickView) {
                // If the file is downloaded and present, playback is stopped and the item is
                // posted to the shoot flow. Otherwise a download is started and the shoot flow
                // follows in refreshMusicDownloadState.
                MusicStoreInfoData data = (MusicStoreInfoData) clickView.getTag();
                if (data == null) {
                    return;
                }
                MLog.info("MusicFeaturedAdapter", "onNoDoubleClick : " + System.currentTimeMillis() + ",v : " + clickView);
                String musicFilePath = data.musicPath;
                if (DownLoadState.FINISH == data.state && FileUtil.isFileExist(musicFilePath)) {
                    if (PlayState.PLAY == data.playState) {
                        togglePlay(data, false);
                    }
                    // A beat config is loaded only when none is cached and the item has a config
                    // path. The item is posted after either success or failure, so a config error
                    // never blocks shooting.
                    if (MusicDataRepository.getInstance().getCachedBeatConfig(data.id) == null && !BlankUtil.isBlank(data.beatConfigPath)) {
                        showLoadingDialog();
                        Disposable configDisposable = MusicDataRepository.getInstance().loadBeatConfig(data.id, data.beatConfigPath).subscribe(
                                (musicBeatConfig)-> {
                                    dismissLoadingDialog();
                                    Sly.Companion.postMessage(new MusicStoreItem(data));
                                },
                                (throwable) -> {
                                    MLog.error("MusicFeaturedAdapter", "getMusicBeatConfig ", throwable);
                                    dismissLoadingDialog();
                                    Sly.Companion.postMessage(new MusicStoreItem(data));
                                }
                        );
                        disposables.add(configDisposable);
                    } else {
                        Sly.Companion.postMessage(new MusicStoreItem(data));
                    }
                } else {
                    // toggleDownload returns false when the item was already downloading, which
                    // cancels it locally instead of starting a second download.
                    if (!checkNetwork()) {
                        return;
                    }
                    boolean shouldDownload = toggleDownload(holder, data);
                    if (shouldDownload) {
                        AxisCenter.Companion.getService(IMusicStoreCore.class).startDownloadMusic(data, false);
                        downloadingMusic = data;
                        downloadAction = 2;
                        showDownloadDialog();
                    }
                }
                // Reported for every tap that got past the null and network checks, whichever
                // branch ran.
                MusicStatistics.reportMusicCategoryClick(MusicStatistics.toSourceCode(sourceFrom), String.valueOf(data.id));
            }

            @Override
            protected void onRapidClick() {
            }
        });
        holder.containerView.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onSingleClick(View clickView) {
                MusicStoreInfoData data = (MusicStoreInfoData) clickView.getTag(R.id.music_store_info_container_clicked);
                if (data == null) {
                    return;
                }

                // A network check is needed only when about to start playback of an item with no
                // local file, since that streams from musicUrl.
                if (data.playState != PlayState.PLAY && !FileUtil.isFileExist(data.musicPath)) {
                    if (!checkNetwork()) {
                        return;
                    }
                }

                // Plays the remote URL only when the file is missing locally.
                togglePlay(data, !FileUtil.isFileExist(data.musicPath));
            }

            @Override
            protected void onRapidClick() {
            }
        });
        holder.actionView.setOnClickListener(new ThrottledClickListener() {

            @Override
            protected void onSingleClick(View clickView) {
                MusicStoreInfoData data = (MusicStoreInfoData) clickView.getTag();
                if (data == null) {
                    return;
                }
                {
                    // A downloaded file is handed on at once, with the progress dialog shown so
                    // that a possible clip step has a dialog to dismiss.
                    if (DownLoadState.FINISH == data.state && YYFileUtils.isFileExisted(data.musicPath)) {
                        showDownloadDialog();
                        onDownloadFinished(data);
                    } else {
                        if (!checkNetwork()) {
                            return;
                        }
                        boolean shouldDownload = toggleDownload(holder, data);
                        if (shouldDownload) {
                            AxisCenter.Companion.getService(IMusicStoreCore.class).startDownloadMusic(data, false);
                            downloadingMusic = data;
                            downloadAction = 1;
                            showDownloadDialog();
                        }
                    }
                    // In position mode the download is reported with the 1-based row number;
                    // otherwise a use event is reported with the source code and sourceType.
                    if (positionMode) {
                        MusicStatistics.reportMusicDownload(data.position + 1, data.id + "", "1");
                    } else {
                        MusicStatistics.reportMusicUse(MusicStatistics.toSourceCode(sourceFrom), String.valueOf(data.id), String.valueOf(sourceType));
                    }
                }
            }

            @Override
            protected void onRapidClick() {
            }
        });
    }

    /**
     * Marks the matching row as prepared and redraws it with a payload; errors from the notify
     * call are logged and swallowed so a refresh failure does not crash the caller.
     */
    public void updatePrepareState(long musiid) {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            MusicStoreInfoData musicStoreInfoData = mData.get(i);
            if (musicStoreInfoData != null && musiid == musicStoreInfoData.id) {
                musicStoreInfoData.prepareState = 1;
                try {
                    notifyItemChanged(i + getHeaderLayoutCount(), "PAYLOAD_PLAYPARTION");
                } catch (Exception e) {
                    KLog.error("MusicFeaturedAdapter","fresh fail");
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    /**
     * Ids are positions, so they change whenever rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    private void togglePlay(MusicStoreInfoData data, boolean playRemoteSource) {
        // Any state other than PLAY switches to PLAY, and statistics are reported only when
        // playback starts.
        if (PlayState.PLAY == data.playState) {
            data.playState = PlayState.STOP;
        } else {
            data.playState = PlayState.PLAY;
            if (positionMode) {
                MusicStatistics.reportMusicStoreStatus(data.position + 1, String.valueOf(data.id));
            } else {
                MusicStatistics.reportMusicSelect(MusicStatistics.toSourceCode(sourceFrom), String.valueOf(data.id));
            }
        }

        AxisCenter.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(data);
        // Remote playback sets prepareState to 2 when starting and remembers the item until a
        // prepare message arrives; local playback needs no preparing and clears playingMusic.
        if (playRemoteSource) {
            AxisCenter.Companion.getService(IMusicStoreCore.class).playMusic(data.musicUrl, data.playState == PlayState.PLAY);
            if (data.playState == PlayState.PLAY) {
                data.prepareState = 2;
                playingMusic = data;
            }
        } else {
            playingMusic = null;
            AxisCenter.Companion.getService(IMusicStoreCore.class).playMusic(data.musicPath, data.playState == PlayState.PLAY);
        }
        AxisCenter.Companion.getService(IMusicStoreCore.class).updateLocalMusicInfoPlayState(data);
        // Playing one item stops all others on screen by resetting their states and redrawing
        // them.
        resetPlayStatesExcept(data);
    }

    /**
     * Each item is searched for linearly by id, and the matching row is notified with the header
     * offset; a notify failure is only printed.
     */
    private void refreshItems(List<MusicStoreInfoData> data) {
        if (FP.empty(data)) {
            return;
        }
        for (MusicStoreInfoData info : data) {
            long id = info.id;
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                MusicStoreInfoData musicStoreInfoData = mData.get(i);
                if (musicStoreInfoData != null && id == musicStoreInfoData.id) {
                    try {
                        notifyItemChanged(i + getHeaderLayoutCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Flips between DOWNLOADING and NORMAL, writes the state to the cache and redraws the row. The
     * return value is true only when a download should now be started.
     */
    public boolean toggleDownload(ItemViewHolder holder, MusicStoreInfoData data) {
        if (DownLoadState.DOWNLOADING == data.state) {
            data.state = DownLoadState.NORMAL;
            data.musicProgress = 0;
            AxisCenter.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(data);
            refreshItemView(holder, data);
            return false;
        } else {
            data.state = DownLoadState.DOWNLOADING;
            AxisCenter.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(data);
            refreshItemView(holder, data);
            return true;
        }
    }

    /**
     * Redraws a row from outside the adapter, only for views tagged with an ItemViewHolder.
     */
    public void refreshViewItem(View view, MusicStoreInfoData data) {
        if(view != null && view.getTag() instanceof ItemViewHolder){
            refreshItemView((ItemViewHolder) view.getTag(),data);
        }
    }

    /**
     * A null list is ignored entirely; otherwise the rows are replaced on refresh or appended,
     * followed by a full redraw.
     */
    public void updateMusicList(boolean isRefresh, List<MusicStoreInfoData> data) {
        if (data != null) {
            if (isRefresh) {
                mData.clear();
                mData.addAll(data);
            } else {
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Shows a toast when there is no network, so callers can simply return on false.
     */
    public boolean checkNetwork() {
        boolean network = NetworkUtil.isNetworkAvailable(context);
        if (!network) {
            CustomToast.showText(context.getString(R.string.str_network_not_capable));
        }
        return network;
    }

    private String formatDuration(int duration) {
        int minutes = duration / 60;
        // The remainder by whole minutes gives the seconds, e.g. 125 gives 2 minutes and 125 % 120
        // = 5 seconds, while 45 gives 0 minutes and 45 seconds.
        int secondes = minutes > 0 ? duration % (minutes * 60) : duration;
        return String.format("%02d:%02d", minutes, secondes);
    }

    /**
     * Created lazily on the first clip and reused for later ones.
     */
    AudioClipper musicClipper;

    private void clipMusic(MusicStoreInfoData data, String musicPath, int startTime, int clipDuration) {
        if (musicClipper == null) {
            musicClipper = new AudioClipper();
        }
        // The clip progress arrives through a MusicFeaturedCallback wrapping the emitter. Progress
        // values are ignored, an error shows a toast and closes the dialog, and completion returns
        // the clipped music as the result.
        Observable<Float> observable = Observable.create((sub) -> musicClipper.setMediaListener(new MusicFeaturedCallback(MusicFeaturedAdapter.this, sub)));
        disposables.add(observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe((progress) -> {
        }, (error) -> {
            CustomToast.showResource(R.string.crop_music_fail);
            if (progressDialog != null && progressDialog.isAdded()) {
                progressDialog.setProgress(0);
                progressDialog.dismissLoading();
            }
        }, () -> {
            KLog.info("MusicFeaturedAdapter", "clipmsuicsuccess===" + data.id);
            returnMusicResult(data);
        }));
        // The clip path is stored on the data before clipping so returnMusicResult passes it on
        // with the item; the start time is converted from milliseconds to seconds, e.g. 0 becomes
        // 0.0.
        data.musiClipPath = getClipPath(musicPath, startTime, clipDuration);
        musicClipper.clip(musicPath, (startTime / 1000f), clipDuration, data.musiClipPath);
    }

    /**
     * The arguments do not affect the result. Every clip writes the same template_clip.wav in the
     * musicstore data directory, falling back to the app root directory if that path cannot be
     * created.
     */
    private String getClipPath(String url, int starttime, int duration) {
        try {
            return DataDirUtils.createFilePath("musicstore", "template_clip.wav");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new File(BasicConfig.getInstance().getRootDir(), "template_clip.wav").getAbsolutePath();
    }

    /**
     * Called with the row's data when its favourite button is tapped.
     */
    interface OnMusicClickListener {
        void onItemClick(MusicStoreInfoData info);
    }
}
