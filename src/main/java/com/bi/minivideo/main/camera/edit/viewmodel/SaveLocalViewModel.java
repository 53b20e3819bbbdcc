/*
 * Watches the export of one editor draft and keeps a copy of the finished video. handleEvent
 * records the draft id and registers for dispatched messages. onExposeEvent filters each export
 * event. onCleared unregisters and disposes pending subscriptions, so no events arrive once the
 * view model is cleared.
 */
package com.bi.minivideo.main.camera.edit.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import android.media.MediaScannerConnection;

import com.bi.baseapi.service.expose.ExposeEvent;
import com.bi.baseapi.service.expose.IExposeService;
import com.bi.basesdk.service.ServiceManager;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.bytedance.bdtracker.EditDraftController;
import com.bytedance.bdtracker.MessageDispatcher;
import com.duowan.bi.utils.CommonUtils;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.BasicFileUtils;


import java.io.File;
import java.util.ArrayList;
import io.reactivex.disposables.CompositeDisposable;

public class SaveLocalViewModel extends ViewModel {

    public enum WaterMaskStatus {
        NONE, // 没处理
        ADDING, //添加中
        ERROR, // 添加失败
        ENDING, // 添加完成
    }

    /**
     * Folder under the app's root directory; the constructor builds an effect file path inside it.
     */
    private final String effectDir = BasicConfig.getInstance().getRootDir() + File.separator + "sodaEffect";

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Stays -1 until handleEvent sets the draft to follow.
     */
    private long draftId = -1;

    public SaveLocalViewModel() {
        String effectPath = effectDir + File.separator + "effect0.ofeffect";
        new MutableLiveData<>();
        new MutableLiveData<>();
        new ArrayList<>();
        IExposeService exposeService = ServiceManager.getInstance().getService(IExposeService.class);
        initState();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Balances the register call made in handleEvent.
        MessageDispatcher.removeObserver(this);
        disposables.dispose();
    }

    private void initState() {
    }

    /** Follows the export of the editor's draft: a save-locally export is saved with the user's videos. */
    public void handleEvent(EditDraftController it) {
        draftId = it.getDraftId();
        MessageDispatcher.register(this);
    }

    /**
     * When the draft's export is done (20) with needSaveLocal set, the exported video is copied to
     * the saved videos' folder (the me tab's 我的作品) and scanned into the media store.
     */
    public void onExposeEvent(ExposeEvent event) {
        // Events for other drafts or with other event codes are ignored.
        if (event.exposeId != draftId || event.event != 20) {
            return;
        }
        LocalVideo video = LocalVideoAccessor.getInstance().getById(draftId);
        File videos = CommonUtils.getCacheFile(CommonUtils.CacheFileType.VIDEO);
        // Gives up silently if the draft record is gone, isn't marked for saving, or the video
        // cache folder is unavailable.
        if (video == null || !video.needSaveLocal || videos == null) {
            return;
        }
        // The copy gets a fresh file name from BasicConfig inside the video cache folder.
        File target = new File(videos, BasicConfig.getVideoFilenName());
        if (BasicFileUtils.copyFile(video.expose.getTarget().dst, target.getAbsolutePath())) {
            // The file is scanned only after a successful copy, so media apps see it. With null
            // MIME types the type comes from the file extension.
            MediaScannerConnection.scanFile(BasicConfig.getInstance().getAppContext(),
                    new String[]{target.getAbsolutePath()}, null, null);
        }
    }
}
