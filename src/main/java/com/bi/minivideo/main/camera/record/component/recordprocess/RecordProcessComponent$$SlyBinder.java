/*
 * Connects a MessageDispatcher to a RecordProcessComponent: messages() registers MergeVideoEvent,
 * and handlerMessage forwards each delivered event to onMergeVideo while the component is still
 * reachable.
 */
package com.bi.minivideo.main.camera.record.component.recordprocess;

import android.os.Message;

import com.bytedance.bdtracker.MergeVideoEvent;
import com.bytedance.bdtracker.MessageDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RecordProcessComponent$$SlyBinder implements MessageDispatcher.MessageBinder {
    /**
     * Held weakly so the binder does not by itself keep the component reachable.
     */
    private WeakReference<RecordProcessComponent> target;
    private MessageDispatcher messageDispatcher;

    RecordProcessComponent$$SlyBinder(RecordProcessComponent target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        RecordProcessComponent target = this.target.get();
        // Once the component has been collected, incoming messages are dropped silently.
        if (target == null) return;
        {
              // mergeVideo
              Object msgObj =  msg.obj;
              // A null obj or any other type fails this check and is ignored.
              if (msgObj instanceof MergeVideoEvent) {
                target.onMergeVideo(((MergeVideoEvent) msgObj));
              }
        }
    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        ArrayList<MessageDispatcher.MessageConfig> list = new ArrayList<>();
                // Only MergeVideoEvent is registered.
                list.add(new MessageDispatcher.MessageConfig(MergeVideoEvent.class, true, false, 0L));
        return list;
    }
}
