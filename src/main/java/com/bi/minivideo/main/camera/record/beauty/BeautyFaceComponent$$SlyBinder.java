/*
 * Routes dispatcher messages to a BeautyFaceComponent that is held only through a weak reference.
 * messages() registers interest in GuideShowEvent. handlerMessage unwraps each delivered Message
 * and forwards GuideShowEvent payloads to onGuideShow. It drops the message once the component has
 * been collected and ignores any other payload type.
 */
package com.bi.minivideo.main.camera.record.beauty;

import android.os.Message;

import com.bytedance.bdtracker.GuideShowEvent;
import com.bytedance.bdtracker.MessageDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BeautyFaceComponent$$SlyBinder implements MessageDispatcher.MessageBinder {

    /**
     * Weak, so the binder alone does not keep the component reachable; get() returns null after
     * collection.
     */
    private WeakReference<BeautyFaceComponent> target;
    private MessageDispatcher messageDispatcher;

    BeautyFaceComponent$$SlyBinder(BeautyFaceComponent target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        BeautyFaceComponent target = this.target.get();
        if (target == null) {
            return;
        }

        Object obj = msg.obj;
        if (obj instanceof GuideShowEvent) {
            target.onGuideShow((GuideShowEvent) obj);
        }
    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {

        ArrayList<MessageDispatcher.MessageConfig> configs = new ArrayList<>();

        configs.add(new MessageDispatcher.MessageConfig(GuideShowEvent.class, true, false, 0L));

        return configs;
    }
}
