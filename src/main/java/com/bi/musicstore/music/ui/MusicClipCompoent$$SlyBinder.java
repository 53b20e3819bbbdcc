package com.bi.musicstore.music.ui;

import android.os.Message;

import com.bytedance.bdtracker.MessageDispatcher;
import com.bytedance.bdtracker.MusicPlayEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Delivers MusicPlayEvent messages to playMusicRefresh. It holds the component weakly, so a collected
 * component makes messages become no-ops.
 */
public class MusicClipCompoent$$SlyBinder implements MessageDispatcher.MessageBinder {
    private WeakReference<MusicClipCompoent> target;
    private MessageDispatcher messageDispatcher;

    MusicClipCompoent$$SlyBinder(MusicClipCompoent target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        MusicClipCompoent compoent = target.get();
        if (compoent == null) {
            return;
        }
        Object obj = msg.obj;
        if (obj instanceof MusicPlayEvent) {
            compoent.playMusicRefresh((MusicPlayEvent) obj);
        }
    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        ArrayList<MessageDispatcher.MessageConfig> configList = new ArrayList<>();
        // This registers the single message type this binder handles, MusicPlayEvent.
        configList.add(new MessageDispatcher.MessageConfig(MusicPlayEvent.class, false, true, 0L));
        return configList;
    }
}
