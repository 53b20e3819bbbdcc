/*
 * Routes dispatcher messages to a PreloadComponent: messages() lists the three event classes it
 * handles, and handlerMessage checks the message object against each class and calls the matching
 * handler on the component.
 */
package com.bi.minivideo.main.camera.record.game;

import android.os.Message;

import com.bytedance.bdtracker.MessageDispatcher;
import com.bytedance.bdtracker.GameItemReadyEvent;
import com.bytedance.bdtracker.GameItemDownloadFailedEvent;
import com.bytedance.bdtracker.ExpressionUnavailableEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressWarnings({"unchecked", "SimplifiableIfStatement", "ConstantConditions", "StringIndexOfAva"})
public class PreloadComponent$$SlyBinder implements MessageDispatcher.MessageBinder {

    // Held weakly so the binder does not keep the component alive; once the component is
    // collected, handlerMessage does nothing.
    private WeakReference<PreloadComponent> target;
    private MessageDispatcher messageDispatcher;

    PreloadComponent$$SlyBinder(PreloadComponent target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage (Message message) {
        PreloadComponent target = this.target.get();
        if (target == null) return;
        // The three checks are separate ifs, so each one is tested on every message.
        if(message.obj instanceof ExpressionUnavailableEvent) {
            target.onExpressionUnderCarriage((ExpressionUnavailableEvent) message.obj);
        }
        if(message.obj instanceof GameItemDownloadFailedEvent) {
            target.onDownloadErr((GameItemDownloadFailedEvent) message.obj);
        }
        if(message.obj instanceof GameItemReadyEvent) {
            target.onFinishDown((GameItemReadyEvent) message.obj);
        }
    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        ArrayList<MessageDispatcher.MessageConfig> list = new ArrayList<>();
        // One entry per event class, the same set that handlerMessage checks; a new handler needs
        // entries in both places.
        list.add(new MessageDispatcher.MessageConfig(ExpressionUnavailableEvent.class, true, false, 0));
        list.add(new MessageDispatcher.MessageConfig(GameItemDownloadFailedEvent.class, true, false, 0));
        list.add(new MessageDispatcher.MessageConfig(GameItemReadyEvent.class, true, false, 0));
        return list;
    }
}
