/*
 * Shows a bottom popup for choosing which part of a downloaded track to use for a recording of
 * recordDuration seconds. onCreateView reads the arguments, wires the wave view and buttons, reads
 * the track length and starts playback. MusicWaveLayout reports scrolling back through onScrolling
 * and onScrollStopped, which keep clipStartMs and the time labels current and seek playback.
 * Pressing done either reports the chosen start to musicActionListener at once or, when the core
 * service asks for a real clip, cuts a WAV file first via clipMusic while a progress dialog shows.
 * Every exit path stops the music and drops the listener.
 */
package com.bi.musicstore.music.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicClipDialogListener;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseapi.music.service.OnMusicSelectListener;
import com.bi.baseapi.music.service.OnMusicDialogListener;
import com.bi.basesdk.util.FileUtils;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.component.PopupComponent;
import com.bi.baseui.dialog.ProgressLoadingDialog;
import com.bi.baseui.utils.CustomToast;
import com.bi.baseui.utils.ThrottledClickListener;
import com.bi.musicstore.R;
import com.bi.musicstore.music.repo.MusicBeatConfig;
import com.bi.musicstore.music.repo.MusicDataRepository;
import com.bytedance.bdtracker.DataDirUtils;
import com.bytedance.bdtracker.AxisCenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.bytedance.bdtracker.AudioClipper;
import com.bytedance.bdtracker.MusicPlayEvent;
import io.reactivex.schedulers.Schedulers;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;

import tv.athena.annotation.MessageBinding;

/**
 * @description 音乐裁剪
 */
public class MusicClipCompoent extends PopupComponent implements MusicScrollListener {

    private static final String TAG = "MusicClipCompoent";

    private static final String ARGUMENT_MUSIC_INFO = "constant_music_info";

    private static final String ARGUMENT_RECORD_DURATION = "record_duration";

    private static final String ARGUMENT_NEED_BG = "need_bg";

    private static final String ARGUMENT_TAB_ID = "tab_id";

    private static final String ARGUMENT_FROM_PATH = "from_path";

    /**
     * Replaced by playMusicRefresh when a finished download arrives, so it may differ from the
     * argument the popup was created with.
     */
    private MusicStoreInfoData musicInfo;

    private String musicPath;

    /**
     * In seconds; multiplied by 1000 wherever it is compared with or added to millisecond values.
     */
    private int recordDuration;

    private TextView startTimeView;

    private TextView endTimeView;

    private String durationFormat;

    private ImageView actionView;

    private TextView tipText;

    /**
     * Start of the chosen window in milliseconds, set by setStartPosition before showing and then
     * by each onScrolling callback.
     */
    private int clipStartMs;

    private ImageView cancelView;

    private OnMusicSelectListener musicActionListener;

    private ProgressLoadingDialog loadingDialog;

    private MusicWaveLayout waveLayout;

    /**
     * Track length read from file metadata; it keeps its previous value (0 at first) when the
     * metadata cannot be read.
     */
    private int musicDurationMs;

    private Disposable startDisposable;

    private Disposable endDisposable;

    private MusicClipDialogListener dialogListener;

    /**
     * Set once playback has been started, so onScrollStopped only seeks rather than restarting the
     * track.
     */
    private boolean musicPlaying;

    private OnMusicDialogListener musicListener;

    AudioClipper mediaProcessor;


    private void releaseListener() {
        if (musicActionListener != null) {
            tv.athena.klog.api.KLog.c(TAG, "onDestory onMusicActionListener");
            // Nulling the listener makes each done, cancel or clip path report at most once,
            // because later paths check it for null first.
            musicActionListener = null;
        }
    }

    private void dismissLoading() {
        // Skips the reset when the dialog was never created or is not currently attached.
        if (loadingDialog == null || !loadingDialog.isAdded()) {
            return;
        }
        loadingDialog.setProgress(0f);
        loadingDialog.dismissLoading();
    }

    /**
     * Produces minutes and seconds for the format resource, loaded once while attached; for
     * example 95000 ms gives 95 s, so minutes 1 and seconds 95 % 60 = 35.
     */
    private String formatDuration(int durationMs) {
        if (isAdded() && TextUtils.isEmpty(durationFormat)) {
            durationFormat = getResources().getString(R.string.string_music_duration);
        }
        int seconds = durationMs / 1000;
        int minutes = seconds / 60;
        if (minutes > 0) {
            seconds = seconds % (60 * minutes);
        }
        return String.format(durationFormat, minutes, seconds);
    }

    /**
     * On refresh the running wave animation is stopped before the duration is re-read, so the wave
     * view is restarted with the new track's length.
     */
    private void initMusicUI(boolean isFirst) {
        if (!isFirst) {
            waveLayout.stopAnimation(false);
        }

        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(musicPath);
            String time = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            media.release();
            musicDurationMs = Integer.parseInt(time);
        } catch (Exception e) {
            MLog.error(TAG, "initMusicUI error=" + e.toString());
        }

        startTimeView.setText(formatDuration(0));
        endTimeView.setText(formatDuration(recordDuration * 1000));
        // Scrolling is only meaningful when the track is at least as long as the recording; with
        // recordDuration 15, a 12000 ms track gets the refused tip because 12000 < 15000.
        if (musicDurationMs < recordDuration * 1000) {
            tipText.setText(getResources().getString(R.string.string_music_clip_refused_scrolled));
        } else {
            tipText.setText(getResources().getString(R.string.string_music_clip_can_scrolled));
        }

        waveLayout.setMusicDurtion(musicDurationMs);
    }

    private void loadBeatConfig() {
        if (musicInfo == null) {
            return;
        }
        // Both branches start playback; the only difference is whether the wave view gets cached
        // beat data or null.
        MusicBeatConfig musicBeatConfig = MusicDataRepository.getInstance().getCachedBeatConfig(musicInfo.id);
        if (musicBeatConfig != null) {
            MLog.debug(TAG, "MusicBeatConfig id %s name %s has beat config", musicInfo.id, musicInfo.name);
            waveLayout.setBeatData(musicBeatConfig.mPcmInfos);
            startPlayback();
        } else {
            MLog.warn(TAG, "MusicBeatConfig id %s name %s no beat config", musicInfo.id, musicInfo.name);
            waveLayout.setBeatData(null);
            startPlayback();
        }
    }

    private void startPlayback() {
        // A preset start position is handed to the wave view instead of playing from zero here;
        // otherwise music starts at the beginning and musicPlaying is set.
        if (clipStartMs > 0) {
            waveLayout.scrollToTime(clipStartMs);
        } else {
            AxisCenter.Companion.getService(IMusicStoreCore.class).playMusic(musicPath, true);
            musicPlaying = true;
            waveLayout.playFrom(0);
        }
    }

    public void setStartPosition(int startPosition) {
        this.clipStartMs = startPosition;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Stops the track for this path when the dialog is cancelled, as the done and cancel
        // buttons also do.
        AxisCenter.Companion.getService(IMusicStoreCore.class).stopMuicByPath(musicPath);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window is full width, 172 dp tall and anchored to the bottom, and taps outside do
        // not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) ScreenUtils.dpToPx(172f, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Created non-focusable here; onStart clears the flag once the dialog window exists.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        applyWindowStyle();
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        musicInfo = getArguments().getParcelable(ARGUMENT_MUSIC_INFO);
        recordDuration = getArguments().getInt(ARGUMENT_RECORD_DURATION);
        getArguments().getString(ARGUMENT_FROM_PATH, "");
        if (musicInfo != null) {
            musicPath = musicInfo.musicPath;
            MLog.info(TAG,
                    "mMusicInfo [" + musicInfo.toString() + "], mRecordDuration [" + recordDuration + "]");
        }

        View view = inflater.inflate(R.layout.layout_music_clip_dialog, container, false);
        startTimeView = view.findViewById(R.id.music_clip_start_time);
        endTimeView = view.findViewById(R.id.music_clip_end_time);
        actionView = view.findViewById(R.id.music_clip_action);
        tipText = view.findViewById(R.id.music_clip_text);

        TextView musicName = view.findViewById(R.id.music_clip_name);
        cancelView = view.findViewById(R.id.music_clip_cancel);
        waveLayout = (MusicWaveLayout) view.findViewById(R.id.music_wave_layout);
        waveLayout.setOnMusicScrollListener(this);

        waveLayout.setCutMusicDuring(recordDuration);
        waveLayout.setOnePageWidth(ScreenUtils.getScreenWidth(getContext()));

        View rootView = view.findViewById(R.id.root_view);

        actionView.setOnClickListener(
                new ThrottledClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        if (musicActionListener != null) {
                            MLog.info(TAG, "MusicClipComponent Done click %s", musicInfo);
                            // Whole seconds of the full track, not of the chosen window; for
                            // example 185400 ms gives 185.
                            int duration = musicDurationMs / 1000;
                            AxisCenter.Companion.getService(IMusicStoreCore.class).stopMuicByPath(musicPath);
                            // With a real clip required, the result is reported later from
                            // clipMusic's completion callback; otherwise the start offset is
                            // reported now and the popup closes.
                            if (AxisCenter.Companion.getService(IMusicStoreCore.class).isNeedRealClip()) {
                                clipMusic(musicPath, clipStartMs, recordDuration);
                            } else {
                                int id = getArguments().getInt(ARGUMENT_TAB_ID, 0);
                                musicActionListener.onMusicClipChanged(musicInfo, clipStartMs, duration, id);
                                if (isAdded()) {
                                    dismissPopup();
                                }
                                releaseListener();
                            }
                        }
                    }

                    @Override
                    protected void onRapidClick() {

                    }
                });
        cancelView.setOnClickListener(
                new ThrottledClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        MLog.info(TAG, "MusicClipComponent cancel click %s", musicInfo);
                        AxisCenter.Companion.getService(IMusicStoreCore.class).stopMuicByPath(musicPath);
                        dismissPopup();
                        if (musicActionListener != null) {
                            // Cancelling still reports the track as selected, with its full length
                            // in seconds and no clip offset.
                            musicActionListener.onMusicSelected(musicInfo, musicDurationMs / 1000);
                        }
                        releaseListener();
                    }

                    @Override
                    protected void onRapidClick() {

                    }
                });

        initMusicUI(true);
        // The beat-config check runs before loadBeatConfig reads the repository cache for this
        // track's id.
        AxisCenter.Companion.getService(IMusicStoreCore.class).checkBeatConfig(musicInfo);
        loadBeatConfig();

        return view;
    }

    @Override
    public void onDestroy() {
        if (startDisposable != null && !startDisposable.isDisposed()) {
            startDisposable.dispose();
            startDisposable = null;
        }
        if (endDisposable != null && !endDisposable.isDisposed()) {
            endDisposable.dispose();
            endDisposable = null;
        }
        // Pending wave-view callbacks are cancelled so none run against a destroyed fragment, and
        // the action listener is released in case no button was pressed.
        waveLayout.cancelPendingCallbacks();
        releaseListener();
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogListener != null) {
            dialogListener.onComplete();
        }
    }

    @Override
    public void onResume() {
        waveLayout.resume();
        super.onResume();
        applyWindowStyle();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // The need_bg argument defaults to true, giving a 0.7 dim behind the popup; false
            // removes the dim.
            if (getArguments().getBoolean(ARGUMENT_NEED_BG, true)) {
                windowParams.dimAmount = 0.7f;
            } else {
                windowParams.dimAmount = 0.0f;
            }
            window.setAttributes(windowParams);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the wave animation whenever the fragment leaves the screen; onResume calls resume
        // on the wave view again.
        waveLayout.stopAnimation(true);
    }

    /**
     * Invoked through the generated binder for MusicPlayEvent messages; only a finished download
     * whose file exists replaces the current track and rebuilds the UI.
     */
    @MessageBinding(scheduler = 2)
    public void playMusicRefresh(MusicPlayEvent event) {

        final MusicStoreInfoData info = event.getMusicInfo();
        if (info != null && info.state == IMusicStoreClient.DownLoadState.FINISH
                && FileUtils.fileExists(info.musicPath)) {
            MLog.info(TAG, "playMusicRefresh : " + info.toString());
            this.musicInfo = info;
            musicPath = musicInfo.musicPath;
            initMusicUI(false);
        }
    }

    private String getClipPath(String path, int startMs, int endMs) {
        try {
            // The clip path has a fixed file name, so each clip overwrites the previous one; if
            // the data directory cannot be created it falls back to the same name under the app
            // root directory.
            return DataDirUtils.createFilePath("musicstore", "template_clip.wav");
        } catch (IOException e) {
            e.printStackTrace();
            // fall back to the app's root directory
            File dir = BasicConfig.getInstance().getRootDir();
            File clip = new File(dir, "template_clip.wav");
            return clip.getAbsolutePath();
        }
    }

    /**
     * The listener is attached inside create(), before mediaProcessor.clip starts the job, so
     * progress, error and completion events reach the subscriber. Progress is shown in the loading
     * dialog. Both the error and completion paths dismiss the popup and release the listener.
     */
    private void clipMusic(String path, int startMs, int endMs) {
        showLoading();

        if (mediaProcessor == null) {
            mediaProcessor = new AudioClipper();
        }

        Observable.<Float>create(emitter -> mediaProcessor.setMediaListener(new MusicClipCallback(this, emitter)))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.trampoline())
                .subscribe(progress -> {
                            if (loadingDialog != null && loadingDialog.isAdded()) {
                                loadingDialog.setProgress(progress);
                            }
                        }, throwable -> {
                            CustomToast.showResource(R.string.crop_music_fail);
                            if (loadingDialog != null && loadingDialog.isAdded()) {
                                loadingDialog.dismissLoading();
                            }
                            if (isAdded()) {
                                dismissPopup();
                            }
                            releaseListener();
                        }, () -> {
                            dismissLoading();
                            int id = getArguments().getInt(ARGUMENT_TAB_ID, 0);
                            int duration = musicDurationMs / 1000;
                            if (musicActionListener != null) {
                                musicActionListener.onMusicClipChanged(musicInfo, clipStartMs, duration, id);
                            }
                            if (isAdded()) {
                                dismissPopup();
                            }
                            releaseListener();
                        }

                );
        String clipPath = getClipPath(path, startMs, endMs);
        // The clip path is stored on musicInfo before the job starts, so the info passed to
        // onMusicClipChanged on completion already carries it.
        musicInfo.musiClipPath = clipPath;
        // The start is converted from milliseconds to seconds for the clipper, for example 12500
        // ms becomes 12.5f; the third argument is passed through exactly as the caller supplied
        // it.
        mediaProcessor.clip(path, startMs / 1000f, endMs, clipPath);
    }

    @Override
    public void onScrollStopped(int startPosition, int musicStartPosition) {
        MLog.info(TAG, " onMusicStartPosition startMusicPosition : " + startPosition + ", startPosition : "
                + musicStartPosition);
        // Playback is started on the first stop if it was not already running, then seeked to the
        // wave view's reported position before the wave animation restarts from its own offset.
        if (!musicPlaying) {
            AxisCenter.Companion.getService(IMusicStoreCore.class).playMusic(musicPath, true);
            musicPlaying = true;
        }
        AxisCenter.Companion.getService(IMusicStoreCore.class).seekMusic(startPosition);
        waveLayout.playFrom(musicStartPosition);

        if (musicListener != null) {
            musicListener.onCancel2();
        }
    }

    public void setMusicActionListener(OnMusicSelectListener musicActionListener) {

        this.musicActionListener = musicActionListener;
    }

    public void setDialogListener(MusicClipDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public void setMusicListener(OnMusicDialogListener musicListener) {
        this.musicListener = musicListener;
    }

    /**
     * Both factories put the same arguments in the bundle and attach the listener directly to the
     * instance; the second one also stores fromPath.
     */
    public static MusicClipCompoent newInstance(MusicStoreInfoData info, int recordDuration,
            OnMusicSelectListener listener, boolean needBg, int tabId) {
        Bundle args = new Bundle();
        args.putParcelable(ARGUMENT_MUSIC_INFO, info);
        args.putInt(ARGUMENT_RECORD_DURATION, recordDuration);
        args.putBoolean(ARGUMENT_NEED_BG, needBg);
        args.putInt(ARGUMENT_TAB_ID, tabId);
        MusicClipCompoent fragment = new MusicClipCompoent();
        fragment.setArguments(args);
        fragment.setMusicActionListener(listener);
        return fragment;
    }

    public static MusicClipCompoent newInstance(MusicStoreInfoData info, int recordDuration,
            OnMusicSelectListener listener, boolean needBg, int tabId, String fromPath) {
        Bundle args = new Bundle();
        args.putParcelable(ARGUMENT_MUSIC_INFO, info);
        args.putInt(ARGUMENT_RECORD_DURATION, recordDuration);
        args.putBoolean(ARGUMENT_NEED_BG, needBg);
        args.putInt(ARGUMENT_TAB_ID, tabId);
        args.putString(ARGUMENT_FROM_PATH, fromPath);

        MusicClipCompoent fragment = new MusicClipCompoent();
        fragment.setArguments(args);
        fragment.setMusicActionListener(listener);
        return fragment;
    }

    @Override
    public void onScrolling(int milliseconds) {
        // Each scroll tick moves the window; the end label is start plus recording length, so
        // 30000 ms with recordDuration 15 shows formatDuration(45000).
        clipStartMs = milliseconds;
        startTimeView.setText(formatDuration(milliseconds));
        int endMs = milliseconds + recordDuration * 1000;
        endTimeView.setText(formatDuration(endMs));
    }

    private void showLoading() {
        // The loading dialog is built once and reused for later clips.
        if (loadingDialog == null) {
            loadingDialog = new ProgressLoadingDialog.Builder().text(activity.getString(R.string.loading)).canceledOnTouchOutside(false).build();
        }
        loadingDialog.showLoading((FragmentActivity) activity, "MusicStore_clip");
    }
}
