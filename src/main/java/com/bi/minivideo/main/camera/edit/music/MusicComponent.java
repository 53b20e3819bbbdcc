/*
 * Shows a bottom-anchored dialog for setting the original video sound volume and the background
 * music volume, plus a button that opens the music picker. `initViews` takes the edit session and
 * player from the hosting `EditActivity`. It wires both seek bars so that a user drag reports the
 * pair of volumes together. It then sets which bar is enabled, the button text and the starting
 * progress from the session, depending on whether camera storage holds a music path. A one-shot
 * layout listener added in `onResume` calls `onLayoutReady` after the first layout pass.
 */
package com.bi.minivideo.main.camera.edit.music;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.util.NumberParser;
import com.bi.baseui.component.BasePopupComponent;
import com.bi.baseui.utils.ThrottledClickListener;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.edit.effect.EffectPlayer;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.bi.minivideo.opt.EditPrivate;
import com.bytedance.bdtracker.gq0;
import com.bytedance.bdtracker.RecordNavigator;
import com.bytedance.bdtracker.EditSessionProvider;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

/**
 * @Description: 音乐控制组件
 */
public class MusicComponent extends BasePopupComponent {

    /**
     * Each flag turns true on the first touch release of its bar; only later releases reach the
     * reporter call. Example: first drag released gives no report and sets the flag, the second
     * drag reports.
     */
    private boolean musicTouched = false;
    private boolean videoTouched = false;
    private SeekBar musicSeekBar;
    private SeekBar videoSeekBar;
    private TextView addMusicButton;
    private TextView musicNameText;
    private VolumeChangeListener volumeListener;
    private EditSessionProvider editProvider;
    private EffectPlayer musicEffect;
    private EditPrivate editPrivate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before `super.onCreate` so the dialog created later uses this no-title
        // theme.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside cancels the dialog; the window is transparent, undimmed, full width, 165
        // dp tall and pinned to the bottom.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) ResolutionUtils.convertDpToPixel(165, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the size comes from the `setLayout` call on the dialog
        // window, not from the layout root's params.
        View view = inflater.inflate(R.layout.fragment_music_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        musicSeekBar = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener removes itself after its first call, so `onLayoutReady` runs once per
        // resume and not on every later layout pass.
        musicSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutReady();
                musicSeekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Called once the music seek bar has finished a layout pass after onResume.
     */
    public void onLayoutReady() {

    }

    private void initViews(View view) {
        // Requires the host to be `EditActivity`; any other activity makes these casts throw.
        editProvider = ((EditActivity) activity).getDraftManager();
        musicEffect = ((EditActivity) activity).getPlayer();
        musicSeekBar = view.findViewById(R.id.video_sound_effect_progress);
        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (musicTouched) {
                    StatisticReporter.reportEvent20311_0005();
                }
                musicTouched = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress maps to a fraction, e.g. 75 becomes 0.75; programmatic
                    // `setProgress` calls have `fromUser` false and are not reported.
                    float musicVolume = (float) progress / 100;
                    MLog.info(MusicComponent.class.getSimpleName()," setMusicVolume = "+musicVolume);
                    if (volumeListener != null) {
                        // The listener always gets both volumes, so the other bar's current
                        // progress is read and converted the same way.
                        volumeListener.onVolumeChanged((float) videoSeekBar.getProgress() / 100, musicVolume);
                    }
                }
            }
        });

        videoSeekBar = view.findViewById(R.id.video_org_sound_effect_progress);
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (videoTouched) {
                    StatisticReporter.noOp();
                }
                videoTouched = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float videoVolume = (float) progress / 100;
                    MLog.info(MusicComponent.class.getSimpleName()," setVideoVolume = "+videoVolume);
                    if (volumeListener != null) {
                        volumeListener.onVolumeChanged(videoVolume, (float) musicSeekBar.getProgress() / 100);
                    }
                }
            }
        });

        addMusicButton = view.findViewById(R.id.video_edit_music_add_btn);

        addMusicButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Falls back to 15 without a player; otherwise the integer division truncates,
                // e.g. 30500 gives 30.
                int duration = 15;
                if (musicEffect != null) {
                    duration = musicEffect.getDuration() / 1000;
                }
                RecordNavigator.openMusicPicker(activity, 5, duration, "music_from_edit");
            }

            @Override
            protected void onRapidClick() {

            }
        });


        musicNameText = view.findViewById(R.id.music_name);

        // reset music settings
        gq0 storage = CameraModel.getInstance().getStorage();
        // Without storage the bars keep their layout defaults, but their listeners and the button
        // are already wired.
        if (null == storage) {
            return;
        }

        editPrivate = editProvider.getEditSession();
        // With no music path, only the original-sound bar is enabled, and the music bar gets the
        // disabled thumb.
        if (NumberParser.isEmpty(storage.getMusicPath())) {
            videoSeekBar.setEnabled(true);
            videoSeekBar.setThumb(getResources().getDrawable(R.drawable.icon_beauty_seekbar));

            musicSeekBar.setEnabled(false);
            musicSeekBar.setThumb(getResources().getDrawable(R.drawable.icon_beauty_seekbar_unable));

            addMusicButton.setText("添加音乐");

            // Session rates are scaled to progress and truncated by the cast, e.g. 0.6 gives 60.
            videoSeekBar.setProgress((int) (editPrivate.mVideoRate * 100));
            musicSeekBar.setProgress((int) (editPrivate.mMusicRate * 100));
        } else {
            // With music chosen, the original-sound bar is enabled only when the player reports
            // microphone audio; the thumb drawable follows that enabled state.
            videoSeekBar.setEnabled(musicEffect.haveMicAudio());
            videoSeekBar.setThumb(getResources().getDrawable(videoSeekBar.isEnabled() ? R.drawable.icon_beauty_seekbar : R.drawable.icon_beauty_seekbar_unable));


            musicSeekBar.setEnabled(true);
            musicSeekBar.setThumb(getResources().getDrawable(R.drawable.icon_beauty_seekbar));

            addMusicButton.setText("更换音乐");

            videoSeekBar.setProgress((int) (editPrivate.mVideoRate * 100));
            musicSeekBar.setProgress((int) (editPrivate.mMusicRate * 100));

            String muscicName = editPrivate.musicName;
            // A blank stored name falls back to a default label.
            if (NumberParser.isBlank(muscicName)) {
                muscicName = "背景音乐";
            }

            musicNameText.setText(muscicName);
        }


    }

    /**
     * Receives both volumes on every user change, each being seek bar progress divided by 100.
     */
    public interface VolumeChangeListener {
        void onVolumeChanged(float videoVolume, float musicVolume);
    }

}
