/*
 * Routes dispatcher messages to a MaterialLocalVideoEditFragment by the type of the message
 * payload. messages() declares which payload classes this binder subscribes to, and handlerMessage
 * calls the matching fragment method for each delivered message.
 */
package com.duowan.bi.tool.localvideoedit;

import android.os.Message;

import com.bytedance.bdtracker.MaterialRecordFinishEvent;
import com.bytedance.bdtracker.MessageDispatcher;
import com.yy.bi.videoeditor.component.camera.MaterialItemListHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MaterialLocalVideoEditFragment$$SlyBinder implements MessageDispatcher.MessageBinder {

    /**
     * Held weakly so the binder does not keep the fragment alive after it is gone.
     */
    private WeakReference<MaterialLocalVideoEditFragment> target;

    private MessageDispatcher messageDispatcher;


    MaterialLocalVideoEditFragment$$SlyBinder(MaterialLocalVideoEditFragment shyTarget, MessageDispatcher sdk) {
        target = new WeakReference<>(shyTarget);
        messageDispatcher = sdk;
    }

    @Override
    public void handlerMessage(Message message) {
        MaterialLocalVideoEditFragment shyTarget = target.get();
        // The fragment has been collected, so the message is dropped.
        if (shyTarget == null) {
            return;
        }
        // The checks are independent rather than else-if, and a payload of any other type is
        // ignored.
        if (message.obj instanceof MaterialItemListHolder) {
            shyTarget.onEffectSelect((MaterialItemListHolder) message.obj);
        }
        if (message.obj instanceof MaterialRecordFinishEvent) {
            shyTarget.onRecordFinish((MaterialRecordFinishEvent) message.obj);
        }
    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        // Keep this list in step with the type checks in handlerMessage whenever an event is added
        // or removed.
        ArrayList<MessageDispatcher.MessageConfig> messages = new ArrayList<>();
        messages.add(new MessageDispatcher.MessageConfig(MaterialItemListHolder.class, true, false, 0L));
        messages.add(new MessageDispatcher.MessageConfig(MaterialRecordFinishEvent.class, true, false, 0L));
        return messages;
    }
}
