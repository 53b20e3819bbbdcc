/*
 * Routes messages from the dispatcher to an ExpressionContainerComponent. messages() declares the
 * two payload types it subscribes to. handlerMessage checks the runtime type of the message's obj
 * and calls the matching success or error method on the component.
 */
package com.bi.minivideo.main.camera.record.expression;

import android.os.Message;

import com.bytedance.bdtracker.MessageDispatcher;
import com.bytedance.bdtracker.ExpressionTypeErrorEvent;
import com.bytedance.bdtracker.ExpressionTypeList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ExpressionContainerComponent$$SlyBinder implements MessageDispatcher.MessageBinder {

    /**
     * Held weakly so the binder never keeps the component alive; once it is collected,
     * handlerMessage drops every message.
     */
    private WeakReference<ExpressionContainerComponent> target;

    private MessageDispatcher messageDispatcher;

    ExpressionContainerComponent$$SlyBinder(ExpressionContainerComponent target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        ExpressionContainerComponent target = this.target.get();
        if (target == null) {
            return;
        }
        // Two independent checks: a payload of any other type is ignored.
        if (message.obj instanceof ExpressionTypeList) {
            target.onExpressionTypeSuccess((ExpressionTypeList) message.obj);
        }
        if (message.obj instanceof ExpressionTypeErrorEvent) {
            target.onExpressionTypeError((ExpressionTypeErrorEvent) message.obj);
        }
    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        ArrayList<MessageDispatcher.MessageConfig> methodInfos = new ArrayList<>();
        // Registers the types for success and for failure, so only yi and ExpressionTypeErrorEvent reach handlerMessage.
        methodInfos.add(new MessageDispatcher.MessageConfig(ExpressionTypeList.class, true, false, 0L));
        methodInfos.add(new MessageDispatcher.MessageConfig(ExpressionTypeErrorEvent.class, true, false, 0L));
        return methodInfos;
    }
}
