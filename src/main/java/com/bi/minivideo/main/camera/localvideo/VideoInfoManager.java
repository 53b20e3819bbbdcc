/*
 * Lazily created process-wide singleton that hands out fresh VideoInfo records, pre-filled with
 * the snapshot directory, a delete flag and the app's version name.
 */
package com.bi.minivideo.main.camera.localvideo;

import com.bi.minivideo.data.bean.VideoInfo;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

public class VideoInfoManager {

    private static VideoInfoManager instance;

    private VideoInfoManager() {
        new HashMap<>();
    }

    /**
     * Double-checked locking: the outer test skips the class lock once the instance exists, and
     * the inner test stops two threads from each constructing one.
     */
    public static VideoInfoManager getInstance() {
        if (instance == null) {
            synchronized (VideoInfoManager.class) {
                if (instance == null) {
                    instance = new VideoInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call returns a new object whose shouldDelete starts as true.
     */
    public VideoInfo createVideoInfo() {
        MLog.info("VideoInfoManager", "createVideoInfo");
        VideoInfo info = new VideoInfo();
        info.recordSnapshotDir = VideoInfo.getRecordSnapshotDir();
        info.shouldDelete = true;
        info.yyVersion = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot();
        return info;
    }

    public void handleVideoInfo(VideoInfo info) {

    }
}
