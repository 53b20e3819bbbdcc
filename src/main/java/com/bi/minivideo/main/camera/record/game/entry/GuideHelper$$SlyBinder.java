/*
 * Forwards dispatcher messages to a GuideHelper, which it holds through a weak reference so the
 * binder does not keep it alive. handlerMessage passes each GameItemSelectedEvent payload to
 * onSelectExpressionItem. Other payloads are ignored, as are messages that arrive after the helper
 * is collected.
 */
package com.bi.minivideo.main.camera.record.game.entry;

import android.os.Message;

import com.bytedance.bdtracker.GameItemSelectedEvent;
import com.bytedance.bdtracker.MessageDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GuideHelper$$SlyBinder implements MessageDispatcher.MessageBinder {

    private WeakReference<GuideHelper> target;

    private MessageDispatcher messageDispatcher;

    GuideHelper$$SlyBinder(GuideHelper target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        // A null target means the helper is gone, so the message is dropped.
        GuideHelper target = this.target.get();
        if (target != null) {
            Object obj = msg.obj;
            if ((obj instanceof GameItemSelectedEvent)) {
                target.onSelectExpressionItem((GameItemSelectedEvent) obj);
            }
        }
    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        ArrayList<MessageDispatcher.MessageConfig> messages = new ArrayList();
        // Binds only GameItemSelectedEvent (an item was selected), which is routed to onSelectExpressionItem.
        messages.add(new MessageDispatcher.MessageConfig(GameItemSelectedEvent.class, true, false, 0L));
        return messages;
    }
}
