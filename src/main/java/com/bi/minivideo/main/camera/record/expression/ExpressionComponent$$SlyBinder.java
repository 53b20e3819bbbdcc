/*
 * Routes dispatcher messages to an ExpressionComponent. messages() declares the two event classes
 * it accepts. handlerMessage checks msg.obj against each class and calls the matching component
 * method. The component is held through a WeakReference, so a message that arrives after the
 * component has been collected is dropped.
 */
package com.bi.minivideo.main.camera.record.expression;

import android.os.Message;

import com.bytedance.bdtracker.MessageDispatcher;
import com.bytedance.bdtracker.ExpressionToggleEvent;
import com.bytedance.bdtracker.ExpressionsLoadedEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ExpressionComponent$$SlyBinder implements MessageDispatcher.MessageBinder {
    private WeakReference<ExpressionComponent> target;
    private MessageDispatcher messageDispatcher;

    ExpressionComponent$$SlyBinder(ExpressionComponent target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        ExpressionComponent target = this.target.get();
        if (target == null) return;

        // These are two independent checks, not else-if, so an object that is an instance of both
        // types would reach both handlers.
        if (msg.obj instanceof ExpressionToggleEvent)
            target.decompressFaceStickerFileSuccess((ExpressionToggleEvent)msg.obj);
        if (msg.obj instanceof ExpressionsLoadedEvent)
            target.onExpressionSuccess((ExpressionsLoadedEvent)msg.obj);
    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        ArrayList<MessageDispatcher.MessageConfig> methodConfigs = new ArrayList<>();

        // There is one config per event class handled in handlerMessage; adding an event needs an
        // entry here and a matching instanceof branch there.
        methodConfigs.add(new MessageDispatcher.MessageConfig(ExpressionToggleEvent.class,true, false, 0));
        methodConfigs.add(new MessageDispatcher.MessageConfig(ExpressionsLoadedEvent.class,true, false, 0));
        return methodConfigs;
    }
}
