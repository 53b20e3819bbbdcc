/*
 * Routes dispatcher messages to VideoLocalPresenter. messages lists the four event classes to
 * subscribe to, and handlerMessage tests msg.obj against each type and calls the matching
 * presenter method. The presenter is held through a WeakReference, so the binder does not keep it
 * alive; once it has been collected, every message is dropped.
 */
package com.bi.minivideo.main.camera.localvideo.presenter;

import android.os.Message;

import com.bi.minivideo.opt.DraftChangeEvent;
import com.bytedance.bdtracker.HideDownloadProgressEvent;
import com.bytedance.bdtracker.VideoTranscodeEvent;
import com.bytedance.bdtracker.BackToForegroundEvent;
import com.bytedance.bdtracker.MessageDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VideoLocalPresenter$$SlyBinder implements MessageDispatcher.MessageBinder {
    private WeakReference<VideoLocalPresenter> target;
    private MessageDispatcher messageDispatcher;

    VideoLocalPresenter$$SlyBinder(VideoLocalPresenter target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        VideoLocalPresenter presenter = this.target.get();
        if (presenter != null) {
            // The checks are separate ifs rather than else-ifs, so an object that matched several
            // types would reach every matching handler.
            Object object = msg.obj;
            if (object instanceof VideoTranscodeEvent) {
                presenter.onTranscodeVideo((VideoTranscodeEvent) object);
            }
            object = msg.obj;
            if (object instanceof HideDownloadProgressEvent) {
                presenter.hideDownloadProgressDialog((HideDownloadProgressEvent) object);
            }
            object = msg.obj;
            if (object instanceof DraftChangeEvent) {
                presenter.onDBChange((DraftChangeEvent) object);
            }
            object = msg.obj;
            if (object instanceof BackToForegroundEvent) {
                presenter.onBack2foreground((BackToForegroundEvent) object);
            }
        }
    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        ArrayList<MessageDispatcher.MessageConfig> messageConfigs = new ArrayList<>();
        // The flags and the trailing 0 are passed as they stand; only BackToForegroundEvent uses
        // false, true instead of true, false.
        messageConfigs.add(new MessageDispatcher.MessageConfig(VideoTranscodeEvent.class, true, false, 0));
        messageConfigs.add(new MessageDispatcher.MessageConfig(HideDownloadProgressEvent.class, true, false, 0));
        messageConfigs.add(new MessageDispatcher.MessageConfig(DraftChangeEvent.class, true, false, 0));
        messageConfigs.add(new MessageDispatcher.MessageConfig(BackToForegroundEvent.class, false, true, 0));
        return messageConfigs;
    }
}
