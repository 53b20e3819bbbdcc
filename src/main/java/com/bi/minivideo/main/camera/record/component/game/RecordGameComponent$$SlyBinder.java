/*
 * Routes dispatcher messages to a RecordGameComponent. messages() subscribes to
 * GameItemSelectedEvent and CancelExpressionEvent, and handlerMessage forwards each matching
 * message object to onIemClick or onClear. The component is held only through a WeakReference, so
 * the binder does not keep it alive.
 */
package com.bi.minivideo.main.camera.record.component.game;

import android.os.Message;

import com.bytedance.bdtracker.GameItemSelectedEvent;
import com.bytedance.bdtracker.CancelExpressionEvent;
import com.bytedance.bdtracker.MessageDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RecordGameComponent$$SlyBinder implements MessageDispatcher.MessageBinder {
    private WeakReference<RecordGameComponent> target;
    private MessageDispatcher mdispatcher;

    RecordGameComponent$$SlyBinder(final RecordGameComponent value, MessageDispatcher mdispatcher) {
        this.target = new WeakReference<RecordGameComponent>(value);
        this.mdispatcher = mdispatcher;
    }

    @Override
    public void handlerMessage(final Message msg) {
        // If the component has been collected, the message is dropped silently.
        final RecordGameComponent methTarget = target.get();
        if (methTarget == null) {
            return;
        }
        // The two type checks are independent, so an object that matches both types would reach
        // both handlers.
        if (msg.obj instanceof GameItemSelectedEvent) {
            methTarget.onIemClick((GameItemSelectedEvent) msg.obj);
        }

        if (msg.obj instanceof CancelExpressionEvent) {
            methTarget.onClear((CancelExpressionEvent) msg.obj);
        }

    }

    @Override public ArrayList<MessageDispatcher.MessageConfig> messages() {
        ArrayList<MessageDispatcher.MessageConfig> messages = new ArrayList<>();

        boolean syncCallBack = false;
        long delayTime = 0l;
        // Registers interest in GameItemSelectedEvent and CancelExpressionEvent messages, asynchronous and with no delay.
        messages.add(new MessageDispatcher.MessageConfig(GameItemSelectedEvent.class, true, syncCallBack, delayTime));

        messages.add(new MessageDispatcher.MessageConfig(CancelExpressionEvent.class, true, syncCallBack, delayTime));

        return messages;
    }
}
