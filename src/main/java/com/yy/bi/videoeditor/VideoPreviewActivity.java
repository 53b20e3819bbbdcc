/*
 * Plays the video file whose path comes in the intent, centered on black, and restarts it in a
 * loop. Any tap closes the screen; the player is paused on onPause and stopped on onDestroy.
 */
package com.yy.bi.videoeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Full-screen preview of one local video, played in a loop; a tap closes it.
 */
public class VideoPreviewActivity extends AppCompatActivity {

    /**
     * The same key is written by start and read by onCreate.
     */
    private static final String EXTRA_PATH = "preview_path";

    private VideoView videoView;

    public static void start(Context context, String path) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        // Full width with wrapped height and center gravity, so the video sits vertically centered
        // inside the black root.
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.setOnClickListener(v -> finish());
        setContentView(root);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        // With no path, nothing is loaded and only the black screen is shown.
        if (path != null) {
            videoView.setVideoPath(path);
            // Looping can only be set on the MediaPlayer given to onPrepared, so it is set there
            // before playback starts.
            videoView.setOnPreparedListener(mp -> {
                mp.setLooping(true);
                videoView.start();
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses when the screen leaves the foreground; nothing in this class starts it again on
        // resume.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Stops playback and frees the player before the activity finishes being destroyed.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
