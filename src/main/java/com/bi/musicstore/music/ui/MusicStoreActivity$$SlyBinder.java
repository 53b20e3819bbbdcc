/*
 * Delivers dispatched messages to a MusicStoreActivity: messages() registers interest in
 * MusicServiceWrapper messages, and handlerMessage forwards each such message to onMusicNavClick.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import com.bytedance.bdtracker.MessageDispatcher;
import com.bytedance.bdtracker.MusicServiceWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/** The store's message binder: a music type picked in the featured list's nav header. */
public class MusicStoreActivity$$SlyBinder implements MessageDispatcher.MessageBinder {
    private final WeakReference<MusicStoreActivity> target;

    MusicStoreActivity$$SlyBinder(MusicStoreActivity target, MessageDispatcher messageDispatcher) {
        // Held weakly so the binder does not keep a destroyed activity alive; messages that arrive
        // after it is collected are ignored.
        this.target = new WeakReference<>(target);
    }

    @Override
    public void handlerMessage(Message msg) {
        MusicStoreActivity obj = target.get();
        // Messages whose obj is not a MusicServiceWrapper are skipped.
        if (obj != null && msg.obj instanceof MusicServiceWrapper) {
            obj.onMusicNavClick((MusicServiceWrapper) msg.obj);
        }
    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        ArrayList<MessageDispatcher.MessageConfig> messages = new ArrayList<>();
        messages.add(new MessageDispatcher.MessageConfig(MusicServiceWrapper.class, true, false, 0));
        return messages;
    }
}
