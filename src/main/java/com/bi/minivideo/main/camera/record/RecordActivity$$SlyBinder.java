/*
 * Routes dispatched messages to RecordActivity, calling one handler per event type by testing
 * message.obj against each type in turn. The checks are independent ifs rather than else-ifs, so
 * every type the object matches gets its handler called. messages() lists the types this activity
 * accepts along with the flag values for each. The activity is held weakly, and messages that
 * arrive after it has been collected are dropped without effect.
 */
package com.bi.minivideo.main.camera.record;

import android.os.Message;

import com.bi.minivideo.main.camera.record.recordhome.HomeAnimationEndAction;
import com.bi.minivideo.opt.DraftChangeEvent;
import com.bytedance.bdtracker.GamePreloadFailedEvent;
import com.bytedance.bdtracker.SettingNewShowEvent;
import com.bytedance.bdtracker.RecordDialogsShowEvent;
import com.bytedance.bdtracker.MessageDispatcher;
import com.bytedance.bdtracker.FinishRecordPageEvent;
import com.bytedance.bdtracker.MusicStoreInfoEvent;
import com.bytedance.bdtracker.OpenCameraFailEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RecordActivity$$SlyBinder implements MessageDispatcher.MessageBinder {

    /**
     * A weak reference, so this binder does not keep the activity alive after it is destroyed.
     */
    private WeakReference<RecordActivity> target;
    private MessageDispatcher messageDispatcher;

    RecordActivity$$SlyBinder(RecordActivity activity, MessageDispatcher dispatcher) {
        this.target = new WeakReference<>(activity);
        this.messageDispatcher = dispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        RecordActivity activity = this.target.get();
        // The activity is already gone, so the message is dropped and no handler runs.
        if (activity == null) {
            return;
        }

        if (message.obj instanceof SettingNewShowEvent) {
            activity.onSetingNewShowEvent((SettingNewShowEvent) message.obj);
        }

        if (message.obj instanceof OpenCameraFailEvent) {
            activity.openCameraFail((OpenCameraFailEvent) message.obj);
        }

        if (message.obj instanceof FinishRecordPageEvent) {
            activity.onFinishAcitivty((FinishRecordPageEvent) message.obj);
        }

        if (message.obj instanceof GamePreloadFailedEvent) {
            activity.preloadFailShowGameList((GamePreloadFailedEvent) message.obj);
        }

        if (message.obj instanceof MusicStoreInfoEvent) {
            activity.onAutoDownloadMusicReady((MusicStoreInfoEvent) message.obj);
        }

        // CameraModel$$SlyBinder also handles DraftChangeEvent, so the activity and the camera
        // model both receive the same draft changes.
        if (message.obj instanceof DraftChangeEvent) {
            activity.onDBChange((DraftChangeEvent) message.obj);
        }

        if (message.obj instanceof HomeAnimationEndAction) {
            activity.onResetImmersiveStickyEvent((HomeAnimationEndAction) message.obj);
        }

        if (message.obj instanceof RecordDialogsShowEvent) {
            activity.onRecordDialogsShow((RecordDialogsShowEvent) message.obj);
        }

    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        // A new list is built on every call. Its order matches the dispatch order in
        // handlerMessage.
        ArrayList<MessageDispatcher.MessageConfig> configs = new ArrayList<>();
        // One config per handled type; a type missing here is never delivered. wh and RecordDialogsShowEvent use the
        // opposite pair of flags from the rest.
        configs.add(new MessageDispatcher.MessageConfig(SettingNewShowEvent.class, true, false, 0L));
        configs.add(new MessageDispatcher.MessageConfig(OpenCameraFailEvent.class, true, false, 0L));
        configs.add(new MessageDispatcher.MessageConfig(FinishRecordPageEvent.class, true, false, 0L));
        configs.add(new MessageDispatcher.MessageConfig(GamePreloadFailedEvent.class, true, false, 0L));
        configs.add(new MessageDispatcher.MessageConfig(MusicStoreInfoEvent.class, false, true, 0L));
        configs.add(new MessageDispatcher.MessageConfig(DraftChangeEvent.class, true, false, 0L));
        configs.add(new MessageDispatcher.MessageConfig(HomeAnimationEndAction.class, true, false, 0L));
        configs.add(new MessageDispatcher.MessageConfig(RecordDialogsShowEvent.class, false, true, 0L));
        return configs;
    }
}
