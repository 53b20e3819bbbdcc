/*
 * Lets the user scrub a video preview with a frame strip to choose a cover. onCreate inflates the
 * layout, then onWindowReady wires the back button, takes the preview fragment tagged
 * "base_video", hands it the "videoPath" extra and fills the strip from the "snapshots" extra. The
 * strip's range is set to the video duration, and user drags are forwarded as seeks, only after
 * the player reports it is prepared.
 */
package com.bi.minivideo.main.camera;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.videoseekbar.VideoFrameSeekBar;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.BaseVideoPreviewFragment;
import com.bi.minivideo.main.camera.edit.PlaybackListener;
import com.bytedance.bdtracker.EventTracker;

import java.util.Arrays;

public class ChooseCoverActivity extends BaseActivity {

    private BaseVideoPreviewFragment previewFragment;
    private VideoFrameSeekBar frameSeekBar;

    private void onWindowReady() {
        frameSeekBar = findViewById(R.id.edit_progress);

        findViewById(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.action_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                initGestureBoostField();
            }
        });


        // The preview gets a source only when this extra is non-empty.
        String thumbPath = getIntent().getStringExtra("videoPath");
        FragmentManager fm = getSupportFragmentManager();
        previewFragment = (BaseVideoPreviewFragment) fm.findFragmentByTag("base_video");
        previewFragment.addListener(new PlaybackListener() {
            @Override
            public void onPlaybackStart() {

            }

            @Override
            public void onPrepared() {
                // Defers strip setup until preparation, which is when the preview's duration is
                // read.
                createEnvSettingDialog();
            }

            @Override
            public void onPlaybackPause() {

            }

            @Override
            public void onPlaybackEnd() {

            }

            @Override
            public void onProgressUpdate(long playedDuration, long videoDuration) {

            }
        });

        if (thumbPath.length() > 0) {
            previewFragment.setVideoPath(thumbPath);
        }

        // Without this extra the strip keeps no frame files.
        String[] paths = getIntent().getStringArrayExtra("snapshots");
        if (paths != null) {
            frameSeekBar.setFrameFiles(Arrays.asList(paths));
        }
    }

    public void createEnvSettingDialog() {
        frameSeekBar.setMax(previewFragment.getDuration());
        frameSeekBar.setOnSeekBarChangeListener((progress, fromUser) -> {
            // Only user drags seek, so progress set by code never moves playback.
            if (fromUser) {
                previewFragment.seekTo(progress);
            }
        });
        frameSeekBar.setFrameSeekBarListener(() -> EventTracker.report("20311", "0012"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_choose_cover);
        // Must follow setContentView, since findViewById needs the inflated layout.
        onWindowReady();
    }

    private void initGestureBoostField() {

    }
}
