/*
 * Routes messages from MessageDispatcher to a LocalMusicFragment: messages() registers the
 * LocalMusicListEvent and MusicInfoStateEvent types, and handlerMessage calls the matching
 * fragment method by the runtime type of msg.obj. The fragment is held weakly, so the binder does
 * not keep it alive and drops messages once it has been collected.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import com.bytedance.bdtracker.LocalMusicListEvent;
import com.bytedance.bdtracker.MessageDispatcher;
import com.bytedance.bdtracker.MusicInfoStateEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LocalMusicFragment$$SlyBinder implements MessageDispatcher.MessageBinder {

    private WeakReference<LocalMusicFragment> target;
    private MessageDispatcher messageDispatcher;

    LocalMusicFragment$$SlyBinder(LocalMusicFragment target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        LocalMusicFragment owner = target.get();
        if (owner == null) {
            return;
        }
        // Each event type is tested separately, so a message whose object is neither type is
        // ignored.
        Object event = msg.obj;
        if (event instanceof LocalMusicListEvent) {
            owner.onRequestLocalMusicList((LocalMusicListEvent) event);
        }
        Object event1 = msg.obj;
        if (event1 instanceof MusicInfoStateEvent) {
            owner.refreshMuiscInfoState((MusicInfoStateEvent) event1);
        }
    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        ArrayList<MessageDispatcher.MessageConfig> arrayList = new ArrayList<>();
        arrayList.add(new MessageDispatcher.MessageConfig(
                LocalMusicListEvent.class,
                true,
                false,
                0
        ));
        arrayList.add(new MessageDispatcher.MessageConfig(
                MusicInfoStateEvent.class,
                false,
                true,
                0
        ));
        return arrayList;
    }
}
