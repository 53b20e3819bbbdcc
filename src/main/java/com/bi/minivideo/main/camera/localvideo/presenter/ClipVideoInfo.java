/*
 * Mutable holder for the clip range, progress and snapshot bookkeeping of one edited video. All
 * fields are public and have no range checks.
 */
package com.bi.minivideo.main.camera.localvideo.presenter;

import com.bytedance.bdtracker.VideoSnapshotGenerator;

/**
 * 编辑视频界面的剪切信息
 */
public class ClipVideoInfo {
    public int currentSnapshotCount;
    public int currentSnapshotStart;
    public String currentSnapshotOutputPath;

    public int clipStart;
    public int clipEnd;
    public int progress;
    /**
     * Default clip length of 15000; reset restores this same value.
     */
    public int clipPattern = 15000;
    public int videoLength;
    public int screenVideoLength;
    public int screenSnapshotCount;
    public int snapshotCount;
    public int snapshotDuration;
    public int snapshotInterval;
    public float clipScale;
    public VideoSnapshotGenerator videoSnapshot;

    /**
     * Restores the declared defaults, but snapshotDuration, snapshotInterval and clipScale keep
     * their current values. The output path becomes an empty string rather than null.
     */
    public void reset() {
        clipStart = 0;
        clipEnd = 0;
        progress = 0;
        clipPattern = 15 * 1000;
        videoLength = 0;
        screenVideoLength = 0;
        screenSnapshotCount = 0;
        snapshotCount = 0;
        currentSnapshotCount = 0;
        currentSnapshotStart = 0;
        videoSnapshot = null;
        currentSnapshotOutputPath = "";
    }

    @Override
    public String toString() {
        // Leaves out snapshotDuration, snapshotInterval and clipScale.
        return "ClipVideoInfo { mClipStart = " + clipStart +
                " mClipEnd = " + clipEnd +
                " mProgress = " + progress +
                " mClipPattern = " + clipPattern +
                " mVideoLength = " + videoLength +
                " mScreenVideoLength = " + screenVideoLength +
                " mScreenSnapshotCount = " + screenSnapshotCount +
                " mSnapshotCount = " + snapshotCount +
                " mCurrentSnapshotCount = " + currentSnapshotCount +
                " mCurrentSnapshotStart = " + currentSnapshotStart +
                " mVideoSnapshot = " + videoSnapshot +
                " mCurrentSnapshotOutputPath = " + currentSnapshotOutputPath +
                "}";
    }

}
