package com.bi.minivideo.main.camera.record.component.capturebtn;

import android.os.Message;

import com.bytedance.bdtracker.le1;
import com.bytedance.bdtracker.xg;
import com.bytedance.bdtracker.yg;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Routes dispatched messages to the component's event handlers without keeping the component
 * alive.
 */
public class CaptureBtnComponent$$SlyBinder implements le1.b {


    private WeakReference<CaptureBtnComponent> target;
    private le1 messageDispatcher;

    CaptureBtnComponent$$SlyBinder(CaptureBtnComponent target, le1 messageDispatcher) {
        this.target = new WeakReference(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        // Once the component has been collected, messages are dropped.
        CaptureBtnComponent handlerTarget = target.get();
        if (handlerTarget == null) {
            return;
        }
        if (msg.obj instanceof xg) {
            handlerTarget.onCallPauseRecordEvent((xg) msg.obj);
        }

        if (msg.obj instanceof yg) {
            handlerTarget.onCallStartRecordEvent((yg) msg.obj);
        }

    }

    @Override
    public ArrayList<le1.a> messages() {
        // Registers for the pause (xg) and start (yg) events. This list must stay in step with the
        // instanceof checks in handlerMessage.
        ArrayList<le1.a> messageConfigs = new ArrayList();
        messageConfigs.add(new le1.a(xg.class, true, false, 0));
        messageConfigs.add(new le1.a(yg.class, true, false, 0));
        return messageConfigs;
    }
}
