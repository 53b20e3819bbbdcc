/*
 * Registers for ExposeEvent messages with the MessageDispatcher and forwards each one to
 * SaveLocalViewModel.onExposeEvent, as long as that view model still exists.
 */
package com.bi.minivideo.main.camera.edit.viewmodel;

import android.os.Message;

import com.bi.baseapi.service.expose.ExposeEvent;
import com.bytedance.bdtracker.MessageDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/** Hands a SaveLocalViewModel the export events, off the main thread (the save copies a video). */
public class SaveLocalViewModel$$SlyBinder implements MessageDispatcher.MessageBinder {
    /**
     * Held weakly, so the dispatcher's reference does not keep the view model alive; once it has
     * been collected, messages are dropped.
     */
    private WeakReference<SaveLocalViewModel> target;

    SaveLocalViewModel$$SlyBinder(SaveLocalViewModel target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference<>(target);
    }

    @Override
    public void handlerMessage(Message msg) {
        SaveLocalViewModel target = this.target.get();
        // Messages whose object is not an ExposeEvent are ignored.
        if (target != null && msg.obj instanceof ExposeEvent) {
            target.onExposeEvent((ExposeEvent) msg.obj);
        }
    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        ArrayList<MessageDispatcher.MessageConfig> list = new ArrayList<>();
        list.add(new MessageDispatcher.MessageConfig(ExposeEvent.class, false, true, 0L));
        return list;
    }
}
