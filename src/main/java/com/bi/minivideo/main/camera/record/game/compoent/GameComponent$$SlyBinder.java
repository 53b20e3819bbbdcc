/*
 * Bridges the message dispatcher to GameComponent: messages() subscribes to GameItemClickEvent,
 * and handlerMessage hands each matching payload to the component's onItemClickEvent. The
 * component is held only through a weak reference, so a message that arrives after the fragment is
 * collected is dropped and does not keep the fragment alive.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.os.Message;

import com.bytedance.bdtracker.MessageDispatcher;
import com.bytedance.bdtracker.GameItemClickEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GameComponent$$SlyBinder implements MessageDispatcher.MessageBinder {

    private WeakReference<GameComponent> target;
    private MessageDispatcher messageDispatcher;

    /**
     * Package-private, so only code in this package can create the binder.
     */
    GameComponent$$SlyBinder(GameComponent target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    public void handlerMessage(Message msg) {
        GameComponent target = this.target.get();
        if (target == null) return;

        switch (msg.what) {
            default:
                // Dispatch goes by the payload type, not msg.what, so every GameItemClickEvent message reaches
                // onItemClickEvent.
                if (msg.obj instanceof GameItemClickEvent) {
                    target.onItemClickEvent((GameItemClickEvent) msg.obj);
                }

        }
    }

    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        ArrayList<MessageDispatcher.MessageConfig> messages = new ArrayList<>();
        // The only subscription is the GameItemClickEvent event.
        messages.add(new MessageDispatcher.MessageConfig(GameItemClickEvent.class, true, false, 0));

        return messages;
    }
}
