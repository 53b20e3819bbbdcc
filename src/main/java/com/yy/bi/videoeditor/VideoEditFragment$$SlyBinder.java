/*
 * The binder holds its fragment only through a weak reference, so it never keeps a finished
 * fragment alive. messages() tells the dispatcher which single event class to deliver, and
 * handlerMessage still checks the payload type before calling onRecordStart.
 */
package com.yy.bi.videoeditor;

import android.os.Message;

import com.bytedance.bdtracker.MessageDispatcher;
import com.bytedance.bdtracker.RecordStartEvent2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Routes dispatcher messages to a VideoEditFragment; only RecordStartEvent2 payloads are forwarded,
 * anything else is ignored.
 */
public class VideoEditFragment$$SlyBinder implements MessageDispatcher.MessageBinder {

    private WeakReference<VideoEditFragment> target;
    private MessageDispatcher messageDispatcher;

    VideoEditFragment$$SlyBinder(VideoEditFragment target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        VideoEditFragment targetRef = target.get();
        // Once the fragment has been collected, the message is dropped.
        if (targetRef == null) {
            return;
        }
        Object obj = msg.obj;
        if (obj instanceof RecordStartEvent2) {
            targetRef.onRecordStart((RecordStartEvent2) obj);
        }
    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        // A new list is built on each call, holding one config for RecordStartEvent2.
        ArrayList<MessageDispatcher.MessageConfig> messageConfigList = new ArrayList<>();
        messageConfigList.add(new MessageDispatcher.MessageConfig(
                RecordStartEvent2.class,
                true,
                false,
                0L));
        return messageConfigList;
    }
}
