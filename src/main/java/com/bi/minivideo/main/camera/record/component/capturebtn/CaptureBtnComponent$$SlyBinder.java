/*
 * Routes dispatcher messages to a CaptureBtnComponent. The binder holds the component weakly, and
 * handlerMessage checks the type of the message payload and calls the matching handler. messages()
 * declares the two event types to subscribe to.
 */
package com.bi.minivideo.main.camera.record.component.capturebtn;

import android.os.Message;

import com.bytedance.bdtracker.MessageDispatcher;
import com.bytedance.bdtracker.ScriptPauseRecordEvent;
import com.bytedance.bdtracker.ScriptStartRecordEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CaptureBtnComponent$$SlyBinder implements MessageDispatcher.MessageBinder {


    /**
     * Weak so the binder does not keep the component alive; once the component is collected,
     * handlerMessage returns without acting.
     */
    private WeakReference<CaptureBtnComponent> target;
    private MessageDispatcher messageDispatcher;

    CaptureBtnComponent$$SlyBinder(CaptureBtnComponent target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        CaptureBtnComponent handlerTarget = target.get();
        if (handlerTarget == null) {
            return;
        }
        // The payload is read from msg.obj; a message whose payload matches neither event type
        // falls through both checks and is ignored.
        if (msg.obj instanceof ScriptPauseRecordEvent) {
            handlerTarget.onCallPauseRecordEvent((ScriptPauseRecordEvent) msg.obj);
        }

        if (msg.obj instanceof ScriptStartRecordEvent) {
            handlerTarget.onCallStartRecordEvent((ScriptStartRecordEvent) msg.obj);
        }

    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        // Registers for the pause (ScriptPauseRecordEvent) and start (ScriptStartRecordEvent) events. This list must stay in step with the
        // instanceof checks in handlerMessage.
        ArrayList<MessageDispatcher.MessageConfig> messageConfigs = new ArrayList();
        messageConfigs.add(new MessageDispatcher.MessageConfig(ScriptPauseRecordEvent.class, true, false, 0));
        messageConfigs.add(new MessageDispatcher.MessageConfig(ScriptStartRecordEvent.class, true, false, 0));
        return messageConfigs;
    }
}
