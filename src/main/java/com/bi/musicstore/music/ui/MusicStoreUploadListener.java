/*
 * Permission callback for uploading music. When permission is granted, it stops playback through
 * the music store core service and posts two events: play state NORMAL and info state false. It
 * then opens the upload screen for a result with request code 33 and the activity's upload
 * parameters. A denial does nothing.
 */
package com.bi.musicstore.music.ui;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.MusicInfoStateEvent;
import com.bytedance.bdtracker.PlayStateChangeEvent;

class MusicStoreUploadListener implements BaseActivity.PermissionCallback {

    final MusicStoreActivity activity;


    MusicStoreUploadListener(MusicStoreActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onPermissionGranted() {

        //如果有正在播放的则停止播放
        AxisCenter.Companion.getService(IMusicStoreCore.class).playMusic(false);
        Sly.Companion.postMessage(new PlayStateChangeEvent(0L, IMusicStoreClient.PlayState.NORMAL));
        Sly.Companion.postMessage(new MusicInfoStateEvent(false));

        UploadMusicActivity.Companion.startForResult(activity, 33, activity.uploadParam);
    }

    @Override
    public void onPermissionDenied() {

    }
}
