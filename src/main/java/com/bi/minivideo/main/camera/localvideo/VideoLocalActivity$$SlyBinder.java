/*
 * Links a VideoLocalActivity to MessageDispatcher: messages() declares interest in
 * FinishRecordPageEvent, and handlerMessage passes any message whose obj is that event to the
 * activity's onFinishAcitivty. The activity is held through a WeakReference, so this binder does
 * not keep it alive.
 */
package com.bi.minivideo.main.camera.localvideo;

import android.os.Message;

import com.bytedance.bdtracker.MessageDispatcher;
import com.bytedance.bdtracker.FinishRecordPageEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VideoLocalActivity$$SlyBinder implements MessageDispatcher.MessageBinder {
    private MessageDispatcher messageDispatcher;
    private WeakReference<VideoLocalActivity> target;

    VideoLocalActivity$$SlyBinder(VideoLocalActivity target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference<VideoLocalActivity>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        final VideoLocalActivity inner = this.target.get();

        // Once the activity has been collected, messages are dropped.
        if (inner == null) return;

        final Object what = message.obj;
        // The event is carried in the message's obj; messages with any other obj are ignored.
        if (what instanceof FinishRecordPageEvent) {
            inner.onFinishAcitivty((FinishRecordPageEvent) what);
        }
    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        ArrayList<MessageDispatcher.MessageConfig> mMessageList = new ArrayList<MessageDispatcher.MessageConfig>();
        // This registers interest in messages carrying an FinishRecordPageEvent object.
        mMessageList.add(new MessageDispatcher.MessageConfig(FinishRecordPageEvent.class, true, false, 0L));
        return mMessageList;
    }
}
