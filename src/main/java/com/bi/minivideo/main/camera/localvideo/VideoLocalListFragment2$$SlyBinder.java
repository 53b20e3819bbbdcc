/*
 * Routes dispatcher messages to a VideoLocalListFragment2. messages() declares the two event
 * classes to subscribe to, and handlerMessage casts the payload and calls the matching fragment
 * method. The fragment is held through a WeakReference, so a message that arrives after the
 * fragment has been collected is dropped silently.
 */
package com.bi.minivideo.main.camera.localvideo;

import android.os.Message;

import com.bytedance.bdtracker.LocalVideoQueryResult;
import com.bytedance.bdtracker.LocalVideoRemoveEvent;
import com.bytedance.bdtracker.MessageDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VideoLocalListFragment2$$SlyBinder implements MessageDispatcher.MessageBinder {
    private WeakReference<VideoLocalListFragment2> target;
    private MessageDispatcher messageDispatcher;

    VideoLocalListFragment2$$SlyBinder(VideoLocalListFragment2 target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        VideoLocalListFragment2 targetObj = target.get();
        if (targetObj == null) {
            return;
        }

        // Payloads of any other type fall through both checks and are ignored.
        if (msg.obj instanceof LocalVideoRemoveEvent) {
            targetObj.onItemRemove((LocalVideoRemoveEvent) msg.obj);
        }
        if (msg.obj instanceof LocalVideoQueryResult) {
            targetObj.onQueryLocalVideos((LocalVideoQueryResult) msg.obj);
        }
    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        ArrayList<MessageDispatcher.MessageConfig> configs
                = new ArrayList<MessageDispatcher.MessageConfig>();
        // Each config pairs an event class with flags that the dispatcher reads; both events are
        // registered with the same flags.
        configs.add(new MessageDispatcher.MessageConfig(LocalVideoRemoveEvent.class, true, false, 0));
        configs.add(new MessageDispatcher.MessageConfig(LocalVideoQueryResult.class, true, false, 0));

        return configs;
    }
}
