/*
 * Connects a message dispatcher to CameraModel. It declares the one event type the model listens
 * for and hands each matching message to the model's handler. The model is held weakly, so
 * messages arriving after it has been collected are dropped.
 */
package com.bi.minivideo.main.camera.model;

import android.os.Message;

import com.bi.minivideo.opt.DraftChangeEvent;
import com.bytedance.bdtracker.MessageDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CameraModel$$SlyBinder implements MessageDispatcher.MessageBinder {

    private WeakReference<CameraModel> target;
    private MessageDispatcher messageDispatcher;

    CameraModel$$SlyBinder(CameraModel model, MessageDispatcher dispatcher) {
        this.target = new WeakReference<>(model);
        this.messageDispatcher = dispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        CameraModel model = this.target.get();
        if (model == null) {
            return;
        }

        if (message.obj instanceof DraftChangeEvent) {
            model.onDBChange((DraftChangeEvent) message.obj);
        }

    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        ArrayList<MessageDispatcher.MessageConfig> configs = new ArrayList<>();
        // CameraModel listens for DraftChangeEvent only. RecordActivity$$SlyBinder registers the
        // same type with the same flag values.
        configs.add(new MessageDispatcher.MessageConfig(DraftChangeEvent.class, true, false, 0L));
        return configs;
    }
}
