/*
 * Builds its whole layout in code: a looping video player that fills the free height, a tip about
 * the size limit, and a button that opens the timeline video dialog for the same file. The file
 * path and the cover url arrive as intent extras. Without a path the page closes at once.
 */
package com.duowan.bi.tool;

import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.duowan.bi.BaseActivity;

import java.io.File;

/**
 * The page for a made video too large (over 1M) to go into WeChat's short-video slot directly:
 * it plays the video, tells the user of the limit, and offers the WeChat Moments dialog again
 * (which from here only posts a video that fits).
 */
public class WxTimeLineVideoActivity extends BaseActivity {

    /**
     * Set in initView before any click can happen, so the button's listener always sees it.
     */
    private File videoFile;
    private String coverUrl;

    @Override
    public boolean initView() {
        String path = getIntent().getStringExtra("video_file_path");
        coverUrl = getIntent().getStringExtra("video_cover_url");
        // A missing or empty path leaves nothing to play or post, so the page closes and reports
        // that no view was built.
        if (TextUtils.isEmpty(path)) {
            finish();
            return false;
        }
        videoFile = new File(path);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout videoContainer = new FrameLayout(this);
        VideoView videoView = new VideoView(this);
        videoContainer.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Height 0 with weight 1 lets the video take whatever height the tip and the button leave.
        root.addView(videoContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        TextView tipView = new TextView(this);
        tipView.setGravity(Gravity.CENTER);
        tipView.setText("朋友圈小视频不能超过1M");
        root.addView(tipView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Button postButton = new Button(this);
        postButton.setText("发到朋友圈");
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxTimelineVideoDialog dialog = new WxTimelineVideoDialog(WxTimeLineVideoActivity.this);
                // The second argument is passed as null, so the dialog gets only the file and the
                // cover url.
                dialog.setVideo(videoFile, null, coverUrl);
                dialog.show();
            }
        });
        root.addView(postButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setTitleText("发朋友圈小视频");

        videoView.setVideoURI(Uri.fromFile(videoFile));
        // Looping is switched on once the player is prepared, so the preview repeats until the
        // page leaves.
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        // VideoView accepts start() before preparation and begins playback once the file is ready.
        videoView.start();
        return true;
    }
}
