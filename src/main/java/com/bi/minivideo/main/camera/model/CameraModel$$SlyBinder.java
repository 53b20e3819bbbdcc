package com.bi.minivideo.main.camera.model;

import android.os.Message;

import com.bi.minivideo.opt.DraftChangeEvent;
import com.bytedance.bdtracker.le1;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Routes dispatched messages to CameraModel.onDBChange, holding the model weakly so the binder
 * never keeps it alive.
 */
public class CameraModel$$SlyBinder implements le1.b {

    private WeakReference<CameraModel> target;
    private le1 messageDispatcher;

    CameraModel$$SlyBinder(CameraModel model, le1 dispatcher) {
        this.target = new WeakReference<>(model);
        this.messageDispatcher = dispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        CameraModel model = this.target.get();
        // The model may already be collected; the message is then dropped.
        if (model == null) {
            return;
        }

        if (message.obj instanceof DraftChangeEvent) {
            model.onDBChange((DraftChangeEvent) message.obj);
        }

    }

    @Override
    public ArrayList<le1.a> messages() {
        ArrayList<le1.a> configs = new ArrayList<>();
        // Subscribes to DraftChangeEvent only, so handlerMessage sees no other type.
        configs.add(new le1.a(DraftChangeEvent.class, true, false, 0L));
        return configs;
    }
}
