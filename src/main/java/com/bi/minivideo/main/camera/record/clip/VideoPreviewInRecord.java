/*
 * Shows the recorded video in a dialog whose seek bar has a clip handle that trims time off the
 * end of the recording. Moving the handle only sets recordModel.mClipDuration, which also limits
 * the looping playback. Finish turns that duration into ClipAction objects through applyClips and
 * redraws the record screen's progress bar. Cancel or back asks for confirmation if the duration
 * changed and releases prepared actions through discardClips. The listeners set up in
 * onViewCreated read recordModel, so setRecordModel is expected to run before the view is created.
 */
package com.bi.minivideo.main.camera.record.clip;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bi.basesdk.util.ScreenUtils;
import com.bi.basesdk.util.DisplayUtils;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.Resolution;
import com.bi.minivideo.main.camera.edit.BaseVideoPreviewFragment;
import com.bi.minivideo.main.camera.edit.PlaybackListener;
import com.bi.minivideo.main.camera.record.model.MagicAudio;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.bytedance.bdtracker.BreakPointMarkersLaidOutEvent;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.RecordProgressBarComponent;
import com.bytedance.bdtracker.ShadowComponent;
import com.bytedance.bdtracker.RecordComponentManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 录制页面的视频播放控制页签面
 *
 */
public class VideoPreviewInRecord extends DialogFragment {

    /**
     * Holds mClipDuration as it was when the view was set up; hasClipChanges compares against it
     * to decide whether cancel needs a confirmation and what finish reports.
     */
    long lastClipDuration = 0;

    private ClipVideoSeekbar clipSeekbar;

    private BaseVideoPreviewFragment previewFragment;

    private RecordModel recordModel;

    private RecordComponentManager componentManager;

    /**
     * Both component lookups ask the model's component manager by string key on every call.
     */
    private RecordProgressBarComponent getRecordProgressBar() {
        return (RecordProgressBarComponent) componentManager.getComponent("RecordProgressBar");
    }

    private ShadowComponent getShadowComponent() {
        return (ShadowComponent) componentManager.getComponent("ShadowComponent");
    }

    /** Gives the dialog the record screen's model, and through it the component manager. */
    public void setRecordModel(RecordModel recordModel) {
        this.recordModel = recordModel;
        this.componentManager = recordModel.recordComponentManager;
    }

    /**
     * Extra audio tracks taken from the arguments and started again each time playback starts.
     */
    private ArrayList<MagicAudio> audioList;

    private boolean hasClipChanges() {
        return lastClipDuration != recordModel.mClipDuration;
    }

    /**
     * 计算视频区域的大小
     */
    private void applyVideoSize(int width, int height) {
        final DisplayUtils instance = DisplayUtils.getInstance();
        int screenWidth = instance.getScreenWidth();
        int screenHeight = instance.getWindowHeight();
        // Runs only when the panel is shorter than the window, and keeps the screen's aspect
        // ratio. For example, a 1080x1920 screen and a 1600 px panel give a preview width of 1600
        // / 1.777 = 900 px.
        if (screenHeight > height) {
            // 按屏幕宽高比计算预览宽度
            int previewWidth = (int) (height / (screenHeight * 1.0f / screenWidth));
            Resolution previewResolution = new Resolution(previewWidth, height);
            Resolution videoResolution = new Resolution(screenWidth, height);

            previewFragment.setVideoSize(new Pair<Resolution, Resolution>(previewResolution,
                    videoResolution));
        }
    }

    private void confirmDiscard() {
        // Without changes the dialog closes at once, but the progress bar is still redrawn.
        if (hasClipChanges()) {
            new ConfirmDialog.Builder().
                    canceledOnTouchOutside(false)
                    .content("确定放弃本次剪辑操作？")
                    .cancelText("取消")
                    .confirmText("确定").
                    confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            discardClips();
                            // The reset comes after discardClips, because discardClips needs the
                            // old value to choose its branch.
                            recordModel.mClipDuration = 0;
                            refreshProgressUi();
                            dismissAllowingStateLoss();
                        }
                    })
                    .build()
                    .showInFragment(this);
        } else {
            refreshProgressUi();
            dismissAllowingStateLoss();
        }
    }

    private void discardClips() {
        // With no pending cut, the actions are dropped without release. Otherwise each action is
        // released, so ClipCutAction deletes its temp file, and the clip stack is cleared.
        if (recordModel.mClipDuration <= 0) {
            recordModel.mClipActions.clear();
        } else {
            for (Iterator<ClipAction> iter = recordModel.mClipActions.iterator(); iter.hasNext(); ) {
                ClipAction action = iter.next();
                action.release();
                iter.remove();
            }
            recordModel.mClipBreakPointTimes.clear();
        }
    }

    private void applyClips() {
        long clipDuration = recordModel.mClipDuration;
        if (clipDuration <= 0) {
            recordModel.mClipActions.clear();
        } else {
            // Walks the segments from the last one backward. index must be at least 1 and a valid
            // index of mBreakPointTimes, because both index and index - 1 are read.
            int index = recordModel.mBreakPoints;

            // The actions' prepare steps edit this copy, so mBreakPointTimes stays untouched until
            // ClipCutAction.execute.
            recordModel.mClipBreakPointTimes = (Stack<Integer>) recordModel.mBreakPointTimes.clone();

            // Example with times [0, 3000, 7000], mBreakPoints 2 and a 5000 ms clip: segment 2
            // lasts 4000, so it is removed and the stack becomes [0, 3000]. Segment 1 lasts 3000
            // and 1000 ms remain, so it is cut, the stack becomes [0, 2000], and the loop ends at
            // -2000.
            do {
                int duration = recordModel.mBreakPointTimes.get(index) - recordModel.mBreakPointTimes.get(index - 1);

                ClipAction action;
                if (clipDuration >= duration) {
                    action = new ClipAction.RemoveBreakPointAction(
                            recordModel,
                            index,
                            duration
                    );
                } else {
                    action = new ClipAction.ClipCutAction(
                            recordModel,
                            index,
                            duration,
                            clipDuration
                    );
                }

                // prepare runs right away and in back-to-front order, so each action sees the
                // stack top for its own segment.
                action.prepare();

                recordModel.mClipActions.add(action);

                clipDuration -= duration;

                index--;
            } while (index > 0 && clipDuration > 0);
        }

    }

    private void refreshProgressUi() {
        // The progress bar and buttons reflect the kept length, which is the capture time minus
        // the pending clip.
        getRecordProgressBar().progressBar.setProgress((int) (recordModel.mCaptureDuration - recordModel.mClipDuration));
        // With under 2000 ms kept, the finish button is hidden and the least-point marker is
        // shown.
        if (recordModel.mCaptureDuration - recordModel.mClipDuration < 2000) {
            recordModel.mFinishBtn.setVisibility(View.GONE);
            getRecordProgressBar().leastPointView.setVisibility(View.VISIBLE);
        } else {
            recordModel.mFinishBtn.setClickable(true);
            recordModel.mFinishBtn.setEnabled(true);
            recordModel.mFinishBtn.setVisibility(View.VISIBLE);
            getRecordProgressBar().leastPointView.setVisibility(View.INVISIBLE);
        }
        if (recordModel.mCaptureDuration - recordModel.mClipDuration <= 0) {
            recordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
        } else {
            recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
        }
        // A pending clip hides the shadow; without one, the shadow returns only when shadow mode
        // is on.
        if (recordModel.mClipDuration > 0) {
            getShadowComponent().setShadowVisibility(View.INVISIBLE);
        } else {
            if (recordModel.isShadow) {
                getShadowComponent().setShadowVisibility(View.VISIBLE);
            }
        }
        //重新添加断点符号
        if (null != getRecordProgressBar().pointLayout)
            getRecordProgressBar().pointLayout.removeAllViews();
        // Entry 0 gets no marker. With a pending clip, the markers come from the edited copy that
        // applyClips filled.
        if (recordModel.mClipDuration <= 0) {
            for (int i = 1; i < recordModel.mBreakPointTimes.size(); i++) {
                addBreakPointMarker(recordModel.mBreakPointTimes.get(i));
            }
        } else {
            for (int i = 1; i < recordModel.mClipBreakPointTimes.size(); i++) {
                addBreakPointMarker(recordModel.mClipBreakPointTimes.get(i));
            }
        }
        // Announces the layout once all markers are in place.
        Sly.Companion.postMessage(new BreakPointMarkersLaidOutEvent());
    }

    /**
     * 添加断点标记
     *
     * @param breakPoint 断点标记
     */
    private void addBreakPointMarker(int breakPoint) {
        if (null == getRecordProgressBar().pointLayout) return;
        // Maps a time to pixels across the screen width; for example, 5000 ms on a 15000 max and a
        // 1080 px screen gives 360. Markers that fall outside 0 to the screen width are skipped.
        int leftMargin = ScreenUtils.getScreenWidth(getContext()) * breakPoint / getRecordProgressBar().progressBar.getMax();
        if (leftMargin < 0 || leftMargin > ScreenUtils.getScreenWidth(getContext())) {
            return;
        }
        int width = (int) ScreenUtils.dpToPx(1, getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = leftMargin;
        View marker = new View(getContext());
        marker.setBackgroundColor(Color.WHITE);
        getRecordProgressBar().pointLayout.addView(marker, params);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Calls onGetLayoutInflater when no dialog exists yet, before the superclass step.
        // DisplayUtils is then set up with the activity, and applyVideoSize reads its screen
        // sizes.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }

        super.onActivityCreated(savedInstanceState);

        DisplayUtils.getInstance().init(getActivity());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back is handled on key release. It goes through confirmDiscard and is consumed, so the
        // dialog does not close on its own; other keys fall through.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                confirmDiscard();
                return true;
            }
            return false;
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_preview_in_record, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != previewFragment)
            previewFragment.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Shows the dialog again after a stop and pauses playback, which onResume resumes.
        if (getDialog() != null)
            getDialog().show();  //停止后重新显示对话框
        if (previewFragment != null) previewFragment.pause();
    }

    @Override
    public void onViewCreated(final View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        TextView cancelView = rootView.findViewById(R.id.clip_cancel);
        cancelView.setOnClickListener(v -> confirmDiscard());

        TextView finishView = rootView.findViewById(R.id.clip_finish);
        // applyClips must run before refreshProgressUi, so the markers are drawn from the freshly
        // edited clip stack.
        finishView.setOnClickListener(v -> {
            applyClips();
            refreshProgressUi();
            dismissAllowingStateLoss();
            StatisticReporter.reportEvent20101_0021(hasClipChanges());
        });

        // Posted so the hit rectangles are read after layout. Each button's area grows by half its
        // width and height on every side, with left and top clamped at 0; an 80x40 button at left
        // 20 then spans 0 to 140 horizontally.
        rootView.post(() -> {
            MultiTouchDelegate multiTouchDelegate = new MultiTouchDelegate(rootView);
            Rect hitRect = new Rect();

            /*
             * 添加cancelView点击区域
             */
            cancelView.getHitRect(hitRect);
            int hSlop = hitRect.width() / 2;
            int vSlop = hitRect.height() / 2;
            hitRect.left = Math.max(0, hitRect.left - hSlop);
            hitRect.right += hSlop;
            hitRect.top = Math.max(0, hitRect.top - vSlop);
            hitRect.bottom += vSlop;
            multiTouchDelegate.addDelegate(new TouchDelegate(hitRect, cancelView));

            /*
             * 添加finishView点击区域
             */
            hitRect = new Rect();
            finishView.getHitRect(hitRect);
            hSlop = hitRect.width() / 2;
            vSlop = hitRect.height() / 2;
            hitRect.left = Math.max(0, hitRect.left - hSlop);
            hitRect.right += hSlop;
            hitRect.top = Math.max(0, hitRect.top - vSlop);
            hitRect.bottom += vSlop;
            multiTouchDelegate.addDelegate(new TouchDelegate(hitRect, finishView));

            rootView.setTouchDelegate(multiTouchDelegate);
        });

        // The preview fragment is created by class name and loops playback. Its arguments are
        // copied from this dialog's arguments under new keys.
        previewFragment = (BaseVideoPreviewFragment) BaseVideoPreviewFragment
                .instantiate(getContext(), "com.bi.minivideo.main.camera.edit.BaseVideoPreviewFragment");
        previewFragment.setLoopPlay(true);

        Bundle args = getArguments();
        if (null != args) {
            Bundle bundle = new Bundle();

            bundle.putString("data_init_video_path", args.getString("data_video_path"));
            bundle.putString("data_init_cover_path", args.getString("data_cover_path"));
            bundle.putString("data_init_music_path", args.getString("data_background_path"));
            bundle.putString("data_init_effect_sound_path", args.getString("data_effect_sound_path"));

            bundle.putFloat("data_init_music_rate", args.getFloat("data_music_rate"));
            bundle.putFloat("data_init_video_rate", args.getFloat("data_video_rate"));
            bundle.putInt("data_init_music_start_time", args.getInt("data_music_start_time"));
            // The music layout mode is always 2 for this preview.
            bundle.putInt("data_init_music_layout_mode", 2);

            previewFragment.setArguments(bundle);

            /*
             * 取得音频列表
             */
            audioList = args.getParcelableArrayList("data_audio_list");
        }

        // Taps on the root are ignored until onPrepared sets this flag.
        final AtomicBoolean prepared = new AtomicBoolean(false);
        ImageView playButton = rootView.findViewById(R.id.clip_play);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.video_preview_in_clip_video, previewFragment, "base_video")
                .commitAllowingStateLoss();
        previewFragment.addListener(new PlaybackListener() {
            @Override
            public void onPlaybackStart() {
                // 播放MagicAudio音频
                if (audioList != null && !audioList.isEmpty()) {
                    for (MagicAudio magicAudio : audioList) {
                        // Each magic audio track is played from its own start time.
                        previewFragment.playAudioFile(magicAudio.mMagicAudioPath, 0, magicAudio.mDuration, false, magicAudio.mStartTime);
                    }
                }
                rootView.post(() -> playButton.setImageResource(R.drawable.edit_pause));
            }

            @Override
            public void onPlaybackEnd() {
            }

            @Override
            public void onPlaybackPause() {
                rootView.post(() -> playButton.setImageResource(R.drawable.edit_play));
            }

            @Override
            public void onPrepared() {
                prepared.set(true);
            }

            @Override
            public void onProgressUpdate(long progress, long duration) {
                // Loops back before the clipped tail plays; with 10000 ms captured and a 3000 ms
                // clip, playback restarts at 7000.
                if (progress >= recordModel.mCaptureDuration - recordModel.mClipDuration) {
                    previewFragment.seekTo(0);
                }

                clipSeekbar.setProgress(progress);
            }
        });

        AdjustFrameLayout previewPanel = rootView.findViewById(R.id.video_preview_in_clip_video);
        previewPanel.setOnSizeChangedListener((width, height) -> {
            // 高度有效时才调整视频尺寸
            if (height > 0) {
                applyVideoSize(width, height);
            }
        });

        // Set when the clip handle moves, so the next play starts from 0; a manual seek clears it.
        final AtomicBoolean seekToStartOnPlay = new AtomicBoolean(false);
        rootView.setOnClickListener(v -> {
            if (previewFragment == null) {
                return;
            }

            if (!prepared.get()) {
                return;
            }

            if (previewFragment.isPlaying()) {
                previewFragment.pause();
            } else {
                // 剪辑位置变化后从头开始播放
                if (seekToStartOnPlay.get()) {
                    previewFragment.seekTo(0);
                    seekToStartOnPlay.set(false);
                }

                previewFragment.resume();
            }
        });

        clipSeekbar = rootView.findViewById(R.id.clip_panel);
        clipSeekbar.setOnPtsChangedListener(pts -> {
            if (previewFragment.isPlaying()) {
                previewFragment.pause();
            }
            // Seeks are clamped to the kept length, so the trimmed part is never shown.
            pts = Math.min(pts, recordModel.mCaptureDuration - recordModel.mClipDuration);
            previewFragment.seekTo(pts);
            seekToStartOnPlay.set(false);
        });

        TextView tipsView = rootView.findViewById(R.id.clip_tips);
        if (recordModel != null) {
            updateTips(tipsView);
        }

        clipSeekbar.setOnClipListener(clipPosition -> {
            // The handle position is the kept length, so 6500 of 10000 ms leaves a 3500 ms clip.
            recordModel.mClipDuration = recordModel.mCaptureDuration - clipPosition;

            updateTips(tipsView);
            seekToStartOnPlay.set(true);
        });

        // 锁定点击事件
        View clipContainer = rootView.findViewById(R.id.clip_container);
        // A clickable container keeps taps on it from reaching rootView's play/pause listener.
        clipContainer.setOnClickListener(v -> {
            // 仅消费点击事件
        });

        clipContainer.post(() -> {
            Rect clipHitRect = new Rect();
            clipSeekbar.getHitRect(clipHitRect);
            // Extends the seek bar's touch area to the right edge of the screen.
            clipHitRect.right = DisplayUtils.getInstance().getScreenWidth();

            clipContainer.setTouchDelegate(new TouchDelegate(clipHitRect, clipSeekbar));
        });

        // 初始化剪辑区域
        if (recordModel != null) {
            // Clears actions left from an earlier session before the seek bar is set.
            // mClipDuration itself is kept, so the handle reopens where it was left.
            discardClips();
            clipSeekbar.setProgressInternal(0, recordModel.mCaptureDuration);
            clipSeekbar.setClipPosition(recordModel.mClipDuration);
            lastClipDuration = recordModel.mClipDuration;

            String screenShotfolderPath = recordModel.mSaveVideoPath + File.separator + "screenShot";
            File screenShotFolder = new File(screenShotfolderPath);
            File[] files = screenShotFolder.listFiles((dir, name) -> {
                return name.endsWith(".jpg");
            });
            // The seek bar gets every .jpg in the screenshot folder, across all segments.
            clipSeekbar.setSnapshots(files);
        }

    }

    private void updateTips(TextView tipsView) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("拖动绿色滑块，保留想要的画面");

        if (recordModel.mClipDuration >= 0) {
            int clipBeginIndex = sb.length();
            int length = (int) (recordModel.mCaptureDuration - recordModel.mClipDuration);

            // Lengths between 1900 and 2000 ms show as 1.9s, so the tip never reads 2.0 while
            // refreshProgressUi still treats the length as under 2000.
            if (length > 1900 && length < 2000) {
                length = 1900;
            }

            // Any positive length under 100 ms shows as 0.1s rather than 0.0s.
            if (length > 0 && length < 100) {
                length = 100;
            }
            // The shown length never exceeds mCaptureMaxTimeMode.
            if (length > this.recordModel.mCaptureMaxTimeMode) {
                length = this.recordModel.mCaptureMaxTimeMode;
            }
            sb.append(String.format(Locale.getDefault(), "(已保留%.1fs)", length / 1000.0f));

            int clipEndIndex = sb.length();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
            // Only the appended kept-length text is colored white.
            sb.setSpan(colorSpan, clipBeginIndex, clipEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        tipsView.setText(sb);
    }
}
