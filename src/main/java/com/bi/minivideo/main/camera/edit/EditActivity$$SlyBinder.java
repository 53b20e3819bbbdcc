/*
 * Routes dispatched messages to an EditActivity held through a weak reference, so the binder does
 * not keep the activity alive. messages() registers a single subscription for DraftChangeEvent,
 * and handlerMessage forwards each such event to the activity's onDBChange. Messages are dropped
 * once the activity is gone.
 */
package com.bi.minivideo.main.camera.edit;

import android.os.Message;

import com.bi.minivideo.opt.DraftChangeEvent;
import com.bytedance.bdtracker.MessageDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EditActivity$$SlyBinder implements MessageDispatcher.MessageBinder {

    private WeakReference<EditActivity> target;

    private MessageDispatcher messageDispatcher;

    EditActivity$$SlyBinder(EditActivity target, MessageDispatcher messageDispatcher) {

        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;

    }



    @Override
    public void handlerMessage(Message msg) {
        final EditActivity target = this.target.get();
        if (target == null) {
            return;
        }

        Object result = msg.obj;
        {
            // Any other payload type is ignored.
            if (result instanceof DraftChangeEvent) {
                target.onDBChange(((DraftChangeEvent) result));
                return;
            }
        }

    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        ArrayList<MessageDispatcher.MessageConfig> configs = new ArrayList<>();

        configs.add(new MessageDispatcher.MessageConfig(DraftChangeEvent.class, true, false, 0L));


        return configs;
    }
}
