/*
 * Backs a RecyclerView list of music-store tracks in which each row can be previewed, collected,
 * downloaded and then used or shot with. Row clicks flip the row's play state and ask
 * IMusicStoreCore to play a local file or an online URL. The use and shoot buttons either act at
 * once on a downloaded file or start a download, remembering the row in pendingData and
 * pendingAction. The adapter registers with EventBus, and the @MessageBinding handlers resume that
 * pending action when the download finishes. A finished "use" may clip the audio first, then
 * returns the track to the hosting Activity or opens the record screen, and closes the Activity.
 */
package com.bi.musicstore.music.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.IntValueHolder;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseapi.music.service.MusicStoreInfoHolder;
import com.bi.baseapi.statistics.IStatisticsService;
import com.bi.basesdk.util.NetworkUtil;
import com.bi.baseui.dialog.LoadingDialog;
import com.bi.baseui.dialog.ProgressLoadingDialog;
import com.bi.baseui.utils.CustomToast;
import com.bi.baseui.utils.ThrottledClickListener;
import com.bi.musicstore.R;
import com.bi.musicstore.music.MusicStatistics;
import com.bi.musicstore.music.repo.MusicDataRepository;
import com.bytedance.bdtracker.AudioClipper;
import com.bytedance.bdtracker.EventBus;
import com.bytedance.bdtracker.DataDirUtils;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.bytedance.bdtracker.MusicStoreItem;
import com.bytedance.bdtracker.AxisCenter;
import com.dralavo.commonutil.android.ResourceUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;

/**
 * 音乐商店音乐列表的Adapter
 */

public class MusicStoreInfoNewAdapter extends RecyclerView.Adapter<MusicStoreInfoNewAdapter.MusicViewHolder> {

    private static final String TAG = "MusicStoreInfoNewAdapter";
    private LayoutInflater inflater;
    private List<MusicStoreInfoData> musicList;
    /**
     * Checked by finishWithMusic to decide between launching the record screen and returning a
     * result; also mapped to a statistics source code.
     */
    private String sourceFrom = "";
    /**
     * Clip length passed straight to AudioClipper; clipping happens only when this is above zero
     * and the core reports that real clipping is needed.
     */
    private int clipDuration = 0;
    /**
     * Created lazily by clipMusic and reused for later clips.
     */
    AudioClipper audioClipper;
    private Context context;
    /**
     * Sent with "use" statistics when showPosition is false.
     */
    private int fromPage = 0;
    //显示音乐在歌曲集合中的位置
    public boolean showPosition = false;
    /**
     * Receives collect-icon clicks; cleared by release().
     */
    private OnMusicSelectListener itemClickListener;

    private LoadingDialog loadingDialog;
    private ProgressLoadingDialog progressDialog;
    /**
     * The row whose download is running on behalf of a button press; refreshMusicDownloadState
     * matches incoming download events against its id.
     */
    private MusicStoreInfoData pendingData;
    /**
     * Set only while a track is playing from its online URL, so prepare-state events can target
     * that row; local playback clears it.
     */
    private MusicStoreInfoData playingData;//表示当前正在播放的
    private int pendingAction; // 0 nothing, 1 use, 2 shoot

    /**
     * Holds the beat-config loads started from the shoot button so release() can cancel them.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public MusicStoreInfoNewAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // Without a MusicStoreActivity host, sourceFrom stays "" and clipDuration stays 0, which
        // turns clipping off.
        if (this.context != null && this.context instanceof MusicStoreActivity) {
            this.sourceFrom = ((MusicStoreActivity) this.context).getSourceFrom();
            this.clipDuration = ((MusicStoreActivity) this.context).getClipDuration();
        }
        this.musicList = new ArrayList<>();
        // Registration lets the @MessageBinding methods below receive events; release() must be
        // called to undo it.
        EventBus.Companion.register(this);
    }

    public MusicStoreInfoNewAdapter(Context context, String sourceFrom, int clipDuration) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.sourceFrom = sourceFrom;
        this.clipDuration = clipDuration;
        this.musicList = new ArrayList<>();
        EventBus.Companion.register(this);
    }

    /**
     * Returns the adapter to the no-pending-action state and, if the progress dialog is showing,
     * resets its bar to 0 and dismisses it.
     */
    private void resetPendingDownload() {
        pendingData = null;
        pendingAction = 0;
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.setProgress(0f);
            progressDialog.dismissLoading();
        }
    }

    /**
     * The dialog is built once and reused. Cancelling it puts the pending row back from
     * DOWNLOADING to NORMAL and forgets the pending action, so a later download completion does
     * nothing. The context must be a FragmentActivity, because of the cast.
     */
    private void showDownloadDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressLoadingDialog.Builder()
                    .text(context.getString(R.string.loading))
                    .canceledOnTouchOutside(false)
                    .build();
            progressDialog.setDialogListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onCancel() {
                    MLog.debug(TAG, "onCancel");
                    resetDownloadingState(pendingData);
                    resetPendingDownload();
                }

                @Override
                public void onDismiss() {
                    MLog.debug(TAG, "onDismiss");
                }
            });
        }
        progressDialog.showLoading((FragmentActivity) context, "MusicStore_download");
    }

    public void showLoadingDialog() {
        // An existing dialog is dismissed before being shown again, so repeated calls reuse one
        // instance rather than stacking dialogs.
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
     * Dismisses only when the dialog is attached, so calling this with no dialog, or with a dialog
     * that is not showing, does nothing.
     */
    public synchronized void dismissLoadingDialog() {
        if (loadingDialog == null) {
            return;
        }
        if (loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    @NonNull
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.layout_music_item_v2, parent, false);
        return new MusicViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MusicViewHolder holder, int position, List<Object> payloads) {
        final int currentPosition = holder.getAdapterPosition();
        MusicStoreInfoData info = musicList.get(currentPosition);
        if (payloads.contains("collection")) {
            holder.collectIcon.setSelected(info.isCollected());
            return;
        }
        if (payloads.contains("play_prepare")) {
            if (holder.cover != null) {
                holder.cover.updateState(info.imgUrl, info.prepareState, info.playState);
            }
        }
        // info.position is the zero-based row index, or -1 when positions are hidden; statistics
        // add 1, so the first row reports 1.
        if (showPosition) {
            info.position = currentPosition;
        } else {
            info.position = -1;
        }
        // The container is the itemView, whose plain tag already holds the ViewHolder for
        // refreshHolder, so the item is stored under an id key instead.
        holder.containerView.setTag(R.id.music_store_info_container_clicked, info);
        holder.shootButton.setTag(info);

        holder.collectIcon.setTag(info);
        holder.actionText.setTag(info);
        holder.nameText.setText(StringUtils.getHighlightText(info.name, AxisCenter.Companion.getService(IMusicStoreCore.class).getMusicStoreSearchKey()));

        holder.timeText.setText(formatDuration(info.musicDuration));
        if (StringUtils.isEmpty(info.lyricUrl)) {
            holder.lyricText.setVisibility(View.GONE);
        } else {
            holder.lyricText.setVisibility(View.VISIBLE);
        }
        bindPlayState(holder, info);
        // Listeners are recreated on every bind but read the item from the view tag, so a recycled
        // row always acts on the item bound last.
        holder.collectIcon.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onMusicSelected((MusicStoreInfoData) v.getTag());
            }
        });
        holder.shootButton.setOnClickListener(new ThrottledClickListener() {

            @Override
            protected void onSingleClick(View v) {
                MusicStoreInfoData info = (MusicStoreInfoData) v.getTag();
                if (info == null) {
                    return;
                }
                MLog.info(TAG, "onNoDoubleClick : " + System.currentTimeMillis() + "" + v);
                //点击的音乐已下载：点击拍
                if (IMusicStoreClient.DownLoadState.FINISH == info.state && FileUtil.isFileExist(info.musicPath)) {
                    //播放状态，关闭播放
                    if (IMusicStoreClient.PlayState.PLAY == info.playState) {
                        togglePlay(info, false);
                    }
                    //没有缓存的节拍点数据且有节拍点文件路径时，先加载节拍点数据
                    if (MusicDataRepository.getInstance().getCachedBeatConfig(info.id) == null &&
                            !BlankUtil.isBlank(info.beatConfigPath)) {
                        // The MusicStoreItem is posted whether the disk load succeeds or fails, so
                        // a bad beat file never blocks shooting; the loading dialog is dismissed
                        // in both cases.
                        showLoadingDialog();
                        io.reactivex.disposables.Disposable beatConfigDisposable = MusicDataRepository.
                                getInstance()
                                .loadBeatConfigFromDisk(info.id, info.beatConfigPath)
                                .subscribe(data -> {
                                    dismissLoadingDialog();
                                    EventBus.Companion.post(new MusicStoreItem(info));
                                }, error -> {
                                    MLog.error(TAG, "getMusicBeatConfig ", error);
                                    dismissLoadingDialog();
                                    EventBus.Companion.post(new MusicStoreItem(info));
                                });

                        disposables.add(beatConfigDisposable);
                    } else {
                        EventBus.Companion.post(new MusicStoreItem(info));
                    }
                } else {
                    // 其他状态
                    if (checkNetwork()) {
                        // toggleDownload returns false when the row was already downloading and
                        // has just been reset. In that case no new download, pending action or
                        // dialog is started, but the click is still reported.
                        if (toggleDownload(holder, info)) {
                            AxisCenter.Companion.getService(IMusicStoreCore.class).startDownloadMusic(info, false);
                            // now start loading the music
                            pendingData = info;
                            pendingAction = 2;
                            showDownloadDialog();
                        }
                    } else {
                        // With no network, checkNetwork has already shown a toast, and the click
                        // is not reported.
                        return;
                    }
                }
                MusicStatistics.reportMusicClick(MusicStatistics.toSourceCode(sourceFrom),
                        String.valueOf(info.id));
            }

            @Override
            protected void onRapidClick() {

            }
        });
        holder.containerView.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onSingleClick(View v) {
                MusicStoreInfoData info = (MusicStoreInfoData) v.getTag(R.id.music_store_info_container_clicked);
                if (info == null) {
                    return;
                }
                // Playing rows and rows with a local file skip the network check; the track plays
                // online only when the file is missing.
                if (info.playState == IMusicStoreClient.PlayState.PLAY || FileUtil.isFileExist(info.musicPath)) {
                    //播放状态或者已经下载完成，不判断网络
                } else if (!checkNetwork()) {
                    return;
                }
                togglePlay(info, !FileUtil.isFileExist(info.musicPath));
            }

            @Override
            protected void onRapidClick() {

            }
        });

        holder.actionText.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onSingleClick(View v) {
                MusicStoreInfoData info = (MusicStoreInfoData) v.getTag();
                if (info == null) {
                    return;
                }
                //以下载：点击“使用”
                if (IMusicStoreClient.DownLoadState.FINISH == info.state &&
                        YYFileUtils.isFileExisted(info.musicPath)) {
                    showDownloadDialog();
                    handleDownloadedMusic(info);
                } else {
                    // 其他状态
                    if (checkNetwork()) {
                        // Same download start as the shoot button, except pendingAction 1 makes
                        // completion call handleDownloadedMusic.
                        if (toggleDownload(holder, info)) {
                            AxisCenter.Companion.getService(IMusicStoreCore.class).startDownloadMusic(info, false);

                            // now start loading the music.
                            pendingData = info;
                            pendingAction = 1;
                            showDownloadDialog();
                        }
                    } else {
                        return;
                    }
                }

                // With positions shown, the report carries the one-based row number; otherwise it
                // carries the source code and fromPage.
                if (showPosition) {
                    MusicStatistics.reportMusicUse(info.position + 1, info.id + "", "");
                } else {
                    MusicStatistics.reportMusicUse(MusicStatistics.toSourceCode(sourceFrom), String.valueOf(info.id),
                            String.valueOf(fromPage));
                }
            }

            @Override
            protected void onRapidClick() {

            }
        });
    }

    /**
     * Disposes pending beat-config loads and stops EventBus delivery. Per RxJava, any disposable
     * added to the composite after this point is disposed at once.
     */
    public void release() {
        disposables.dispose();
        EventBus.Companion.removeObserver(this);
        if (itemClickListener != null) {
            itemClickListener = null;
        }
    }

    @MessageBinding
    public void onMusicFavoriteEvent(MusicFavoriteEvent event) {
        for (MusicStoreInfoData info : musicList) {
            if (event.type == 0 && info.id == event.musicId) {
                if (event.action == 0) {
                    info.isCollected = 1;
                } else if (event.action == 1) {
                    info.isCollected = 0;
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    @MessageBinding
    public void onMusicPrepareState(IntValueHolder stateHolder) {
        if (2 != stateHolder.value) {
            for (MusicStoreInfoData info : musicList) {
                info.prepareState = 1;
            }
            // 如果有等待加载音乐，更新等待状态
            if (playingData != null) {
                markPreparing(playingData.id);
            }
        }
    }

    /**
     * Sets prepareState 1 on the first item with this id and rebinds it with the "play_prepare"
     * payload, which updates the cover and then does the normal bind.
     */
    public void markPreparing(long musicId) {
        if (musicList == null || musicList.isEmpty()) {
            return;
        }
        final int itemCount = getItemCount();
        for (int i = 0; i < itemCount; ++i) {
            MusicStoreInfoData info = musicList.get(i);
            if (info == null) {
                continue;
            }
            if (musicId == info.id) {
                info.prepareState = 1;
                notifyItemChanged(i, "play_prepare");
                break;
            }
        }
    }

    /**
     * Hands the chosen track to the next screen. The extras carry the item, start time 0, and the
     * core's duration divided by 1000 with integer division, so 30500 becomes 30. The context must
     * be an Activity, because it is cast before finishing.
     */
    private void finishWithMusic(MusicStoreInfoData info) {
        AxisCenter.Companion.getService(IMusicStoreCore.class).checkBeatConfig(info);
        Intent recordActivityIntent = new Intent();
        recordActivityIntent.putExtra("music_info", info);
        recordActivityIntent.putExtra("music_start_time", 0);
        int musicDuration = AxisCenter.Companion.getService(IMusicStoreCore.class).getDuration(info.musicPath);
        MLog.info(TAG, "musicDuration :" + musicDuration);
        recordActivityIntent.putExtra("music_record_duration", musicDuration / 1000);
        //从首页或推送进入时直接打开录制页
        if ("music_from_main".equals(sourceFrom) || "music_from_push".equals(sourceFrom)) {
            recordActivityIntent.setClassName(BasicConfig.getInstance().getAppContext(), "com.bi.minivideo.main.camera.record.RecordActivity");
            recordActivityIntent.putExtra("source_from", "99");
            context.startActivity(recordActivityIntent);
        } else {
            ((Activity) context).setResult(Activity.RESULT_OK, recordActivityIntent);
        }
        ((Activity) context).finish();
        IStatisticsService service = AxisCenter.Companion.getService(IStatisticsService.class);
        if (service != null) {
            service.collectMusicInfo(sourceFrom, info.id);
            service.reportUserMusic(info.id);
        }
    }

    @MessageBinding
    public void refreshMusicDownloadState(MusicStoreInfoHolder holder) {
        if (holder.getMusic() == null) {
            return;
        }
        if (pendingData != null && holder.getMusic().id == pendingData.id) {
            if (holder.getMusic().state == IMusicStoreClient.DownLoadState.FINISH) {
                //用户提前点击了使用，在使用下载音频
                if (pendingAction == 1) {
                    handleDownloadedMusic(holder.getMusic());
                } else if (pendingAction == 2) {
                    // togglePlay flips the state, so a row that was playing stops and one that was
                    // not starts playing from the new local file.
                    togglePlay(holder.getMusic(), false);
                    EventBus.Companion.post(new MusicStoreItem(holder.getMusic()));
                    AxisCenter.Companion.getService(IMusicStoreCore.class).checkBeatConfig(holder.getMusic());
                }
                resetPendingDownload();
            } else if (holder.getMusic().state == IMusicStoreClient.DownLoadState.ERROR) {
                resetPendingDownload();
            } else if (holder.getMusic().state == IMusicStoreClient.DownLoadState.DOWNLOADING) {
                if (progressDialog != null && progressDialog.isAdded()) {
                    // Progress is read from pendingData, not from the event's item, and scaled
                    // from percent: 45 becomes 0.45.
                    progressDialog.setProgress(pendingData.musicProgress / 100f);
                    progressDialog.setContent(ResourceUtil.getString2(R.string.loading));
                }
            }
        }
    }

    private void handleDownloadedMusic(MusicStoreInfoData info) {
        // Clipping needs both the core flag and a positive clipDuration; the clip always starts at
        // 0 ms and lasts clipDuration.
        if (AxisCenter.Companion.getService(IMusicStoreCore.class).isNeedRealClip() && clipDuration > 0) {
            int dstStart = 0;
            int dstEnd = clipDuration;
            clipMusic(info, info.musicPath, dstStart, dstEnd);
        } else {
            finishWithMusic(info);
        }
    }

    /**
     * The subscription attaches a MusicStoreInfoNewCallback wrapping the emitter as the clipper's
     * listener, on an io thread, and results are observed on the main thread. An error shows a
     * toast and closes the progress dialog; completion finishes with the track. ms is converted to
     * seconds for the clipper, so 1500 becomes 1.5f.
     */
    private void clipMusic(MusicStoreInfoData info, String srcPath, int ms, int duration) {
        if (audioClipper == null) {
            audioClipper = new AudioClipper();
        }
        Observable.create(emitter -> {
            audioClipper.setMediaListener(new MusicStoreInfoNewCallback(this, emitter));
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback -> {
                }, v -> {
                    CustomToast.showResource(R.string.crop_music_fail);
                    if (progressDialog != null && progressDialog.isAdded()) {
                        progressDialog.setProgress(0f);
                        progressDialog.dismissLoading();
                    }
                }, () -> {
                    KLog.info(TAG, "clipmsuicsuccess===" + info.id);
                    finishWithMusic(info);
                });
        // The clip path is stored on the item before clipping starts, so finishWithMusic sends an
        // item that already carries it.
        info.musiClipPath = buildClipPath(srcPath, ms, duration);
        audioClipper.clip(srcPath, ms / 1000f, duration, info.musiClipPath);
    }

    /**
     * Returns template_clip.wav under the "musicstore" data directory, or under the app root
     * directory if creating that path throws. The same name comes back on every call, whatever
     * start and dur are.
     */
    static String buildClipPath(String srcPath, int start, int dur) {
        String filePath = null;
        try {
            filePath = DataDirUtils.createFilePath("musicstore", "template_clip.wav");
        } catch (IOException e) {
            e.printStackTrace();
            filePath = new File(BasicConfig.getInstance().getRootDir(), "template_clip.wav").getAbsolutePath();
        }
        return filePath;
    }

    /**
     * 更新对应id 的收藏状态
     *
     * @param id
     * @param isCollected
     */
    public void updateCollection(long id, boolean isCollected) {
        if (musicList == null || musicList.isEmpty()) {
            return;
        }
        final int itemCount = getItemCount();
        for (int i = 0; i < itemCount; ++i) {
            MusicStoreInfoData info = musicList.get(i);
            if (info == null) {
                continue;
            }
            if (id == info.id) {
                info.isCollected = isCollected ? 1 : 0;
                notifyItemChanged(i, "collection");
                break;
            }
        }
    }

    /**
     * Takes seconds and returns mm:ss. For 125, minutes is 2 and 125 % 120 leaves 5, giving
     * "02:05". For 59, minutes is 0, so no modulo is applied and the result is "00:59".
     */
    private String formatDuration(int duration) {
        int minutes = duration / 60;
        int seconds = duration;

        if (minutes > 0) {
            seconds = seconds % (minutes * 60);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Sets every other non-NORMAL row back to NORMAL, so only one row shows as active. It then
     * redraws those rows plus the toggled row itself.
     */
    private void resetOtherPlayStates(MusicStoreInfoData info) {
        List<MusicStoreInfoData> dirtyList = new ArrayList<>();

        for (MusicStoreInfoData item : musicList) {
            if (item.id == info.id) {
                continue;
            }
            if (item.playState != IMusicStoreClient.PlayState.NORMAL) {
                item.playState = IMusicStoreClient.PlayState.NORMAL;
                dirtyList.add(item);
            }
        }
        dirtyList.add(info);
        notifyItemsChanged(dirtyList);
    }

    /**
     * Each changed item is located by id and rebound without a payload. The parameter hides the
     * field, hence the explicit this.musicList.
     */
    private void notifyItemsChanged(List<MusicStoreInfoData> musicList) {
        if (FP.empty(musicList)) {
            return;
        }
        for (MusicStoreInfoData info : musicList) {
            final long infoId = info.id;
            final int itemCount = getItemCount();
            for (int i = 0; i < itemCount; ++i) {
                MusicStoreInfoData item = this.musicList.get(i);
                if (item == null) {
                    continue;
                }
                if (infoId == item.id) {
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * 播放Toggle
     *
     * @param info
     * @param playOnline 音乐文件不在本地时从网络地址播放
     */
    private void togglePlay(MusicStoreInfoData info, boolean playOnline) {
        // Any state other than PLAY, including NORMAL, becomes PLAY and is reported as a click or
        // select; PLAY becomes STOP.
        if (IMusicStoreClient.PlayState.PLAY == info.playState) {
            info.playState = IMusicStoreClient.PlayState.STOP;
        } else {
            info.playState = IMusicStoreClient.PlayState.PLAY;
            if (showPosition) {
                MusicStatistics.reportMusicClick(info.position + 1, String.valueOf(info.id));
            } else {
                MusicStatistics.reportMusicSelect(MusicStatistics.toSourceCode(sourceFrom), String.valueOf(info.id));
            }
        }
        // The cached copy is updated before playback starts, and the local copy afterward.
        AxisCenter.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(info);
        if (playOnline) {
            AxisCenter.Companion.getService(IMusicStoreCore.class).playMusic(info.musicUrl, info.playState == IMusicStoreClient.PlayState.PLAY);
            if (info.playState == IMusicStoreClient.PlayState.PLAY) {
                // Only online playback sets prepareState 2 and records playingData, which later
                // prepare events update.
                info.prepareState = 2;
                playingData = info;
            }
        } else {
            playingData = null;
            AxisCenter.Companion.getService(IMusicStoreCore.class).playMusic(info.musicPath, info.playState == IMusicStoreClient.PlayState.PLAY);
        }
        AxisCenter.Companion.getService(IMusicStoreCore.class).updateLocalMusicInfoPlayState(info);
        resetOtherPlayStates(info);
    }

    /**
     * Used when the progress dialog is cancelled: a DOWNLOADING item goes back to NORMAL with
     * progress 0 in the cache. Other states and null are left alone, and the row is not redrawn
     * here.
     */
    private void resetDownloadingState(MusicStoreInfoData info) {
        if (info == null) {
            return;
        }
        if (IMusicStoreClient.DownLoadState.DOWNLOADING == info.state) {
            info.state = IMusicStoreClient.DownLoadState.NORMAL;
            info.musicProgress = 0;
            AxisCenter.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(info);
        }
    }

    /**
     * Toggle 下载
     *
     * @param info
     */
    public boolean toggleDownload(MusicViewHolder holder, MusicStoreInfoData info) {
        if (IMusicStoreClient.DownLoadState.DOWNLOADING == info.state) {
            info.state = IMusicStoreClient.DownLoadState.NORMAL;
            info.musicProgress = 0;
            AxisCenter.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(info);
            bindPlayState(holder, info);
            return false;
        } else {
            info.state = IMusicStoreClient.DownLoadState.DOWNLOADING;
            AxisCenter.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(info);
            bindPlayState(holder, info);
            return true;
        }
    }

    public void setOnItemClickListener(OnMusicSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public List<MusicStoreInfoData> getMusicList() {
        return musicList;
    }

    /**
     * Shows a toast when the network is unavailable, so callers can simply return on false.
     */
    public boolean checkNetwork() {
        boolean capable = NetworkUtil.isNetworkAvailable(context);
        if (!capable) {
            CustomToast.showText(context.getString(R.string.str_network_not_capable));
        }
        return capable;
    }

    static class MusicViewHolder extends RecyclerView.ViewHolder {
        MusicConverContainerLayout cover;
        TextView nameText;
        TextView lyricText;
        ImageView shootButton;
        TextView actionText;
        View bottomView;
        ImageView collectIcon;
        TextView timeText;
        TextView singerText;

        View containerView;

        MusicViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.music_cover_container);
            nameText = itemView.findViewById(R.id.music_name);
            lyricText = itemView.findViewById(R.id.music_lyric);
            shootButton = itemView.findViewById(R.id.musicShoot);
            actionText = itemView.findViewById(R.id.musicAction);
            bottomView = itemView.findViewById(R.id.musicBottom);
            collectIcon = itemView.findViewById(R.id.collect);
            timeText = itemView.findViewById(R.id.music_time);
            singerText = itemView.findViewById(R.id.upload_music_singer_tv);

            containerView = itemView;
            // Lets refreshHolder get the holder back from any item view.
            this.itemView.setTag(this);
        }
    }

    /**
     * Row visibility is changed only when the item is not downloading. NORMAL and any unknown
     * state hide the bottom bar, shoot button and singer. PLAY and STOP show them, but an empty
     * author name leaves the singer line's visibility as it was.
     */
    private void bindPlayState(MusicViewHolder holder, MusicStoreInfoData data) {
        if (holder == null || data == null) {
            return;
        }
        //如果正在下载，不需要处理
        if (data.state != IMusicStoreClient.DownLoadState.DOWNLOADING) {
            //没有尝试播放
            if (IMusicStoreClient.PlayState.NORMAL == data.playState) {
                holder.bottomView.setVisibility(View.GONE);
                holder.shootButton.setVisibility(View.GONE);
                holder.singerText.setVisibility(View.GONE);
            } else if (IMusicStoreClient.PlayState.PLAY == data.playState) {
                holder.bottomView.setVisibility(View.VISIBLE);
                holder.shootButton.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.authorName)) {
                    holder.singerText.setVisibility(View.VISIBLE);
                    holder.singerText.setText(context.getString(R.string.upload_singer_name, data.authorName));
                }
            } else if (IMusicStoreClient.PlayState.STOP == data.playState) {
                holder.bottomView.setVisibility(View.VISIBLE);
                holder.shootButton.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.authorName)) {
                    holder.singerText.setVisibility(View.VISIBLE);
                    holder.singerText.setText(context.getString(R.string.upload_singer_name, data.authorName));
                }
            } else {
                holder.bottomView.setVisibility(View.GONE);
                holder.shootButton.setVisibility(View.GONE);
                holder.singerText.setVisibility(View.GONE);
            }
        }

        // The cover, the pending download's progress and the heart icon are refreshed in every
        // state.
        holder.cover.updateState(data.imgUrl, data.prepareState, data.playState);

        MLog.debug(TAG, "info.state = " + data.state);
        if (pendingData != null && data.id == pendingData.id) {
            // music loading
            if (IMusicStoreClient.DownLoadState.DOWNLOADING == data.state &&
                    progressDialog != null && progressDialog.isAdded()) {
                MLog.debug(TAG, "info.musicProgress = " + data.musicProgress);
                progressDialog.setProgress(data.musicProgress / 100f);
                progressDialog.setContent(context.getString(R.string.loading));
            }
        }
        if (holder.collectIcon != null) {
            holder.collectIcon.setSelected(data.isCollected());
        }
    }

    /**
     * Rebinds a visible row directly; views without a MusicViewHolder tag are ignored.
     */
    public void refreshHolder(View itemView, MusicStoreInfoData info) {
        if (itemView != null && itemView.getTag() instanceof MusicViewHolder) {
            bindPlayState((MusicViewHolder) itemView.getTag(), info);
        }
    }

    /**
     * A null list is ignored. Otherwise the items replace the current list when clearList is true,
     * or are appended, and then the whole list is redrawn.
     */
    public void refreshList(boolean clearList, List<MusicStoreInfoData> musicList) {
        if (musicList == null) {
            return;
        }
        if (clearList) {
            this.musicList.clear();
            this.musicList.addAll(musicList);
        } else {
            this.musicList.addAll(musicList);
        }
        notifyDataSetChanged();
    }

    /**
     * 重置音频的播放状态、以及理论可以单独刷新holder的地方，这里全部update
     */
    public void resetPlayStates() {
        if (musicList == null) {
            return;
        }
        for (MusicStoreInfoData item : musicList) {
            if (item == null) {
                continue;
            }
            if (item.playState != IMusicStoreClient.PlayState.NORMAL) {
                item.playState = IMusicStoreClient.PlayState.NORMAL;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it moves when rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    public interface OnMusicSelectListener {
        void onMusicSelected(MusicStoreInfoData musicInfo);
    }

    @Override
    public void onBindViewHolder(@NonNull MusicViewHolder holder, int position) {
        // Delegates to the payload overload.
        onBindViewHolder(holder, position, null);
    }

    public void clearMusicList() {
        // A blank list is left alone, so no redraw happens.
        if (!BlankUtil.isBlank(musicList)) {
            musicList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first item with this id. The break is needed because itemCount was read
     * before the removal and the loop would otherwise run past the shortened list.
     */
    public void removeMusic(long musicId) {
        if (musicList == null || musicList.isEmpty()) {
            return;
        }
        final int itemCount = getItemCount();
        for (int i = 0; i < itemCount; ++i) {
            MusicStoreInfoData info = musicList.get(i);
            if (info == null) {
                continue;
            }
            if (musicId == info.id) {
                //项目内移除数据
                musicList.remove(info);
                notifyDataSetChanged();
                break;
            }
        }
    }
}
