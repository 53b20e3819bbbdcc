/*
 * Forwards dispatcher messages to an EnterGameManager. It holds the manager through a weak
 * reference, so the binder does not keep it alive. messages() registers only GuideShowEvent.
 * handlerMessage passes that payload to onGuideShow.
 */
package com.bi.minivideo.main.camera.record.game.entry;

import android.os.Message;

import com.bytedance.bdtracker.GuideShowEvent;
import com.bytedance.bdtracker.MessageDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EnterGameManager$$SlyBinder implements MessageDispatcher.MessageBinder {

    private WeakReference<EnterGameManager> target;

    private MessageDispatcher messageDispatcher;

    EnterGameManager$$SlyBinder(EnterGameManager target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        // If the manager has already been collected, the message is dropped. Payloads that are not
        // GuideShowEvent are also ignored.
        EnterGameManager target = this.target.get();
        if (target != null) {
            Object obj = msg.obj;
            if ((obj instanceof GuideShowEvent)) {
                target.onGuideShow((GuideShowEvent) obj);
            }
        }
    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        ArrayList<MessageDispatcher.MessageConfig> messages = new ArrayList();
        messages.add(new MessageDispatcher.MessageConfig(GuideShowEvent.class, true, false, 0L));
        return messages;
    }
}
