/*
 * Forwards messages from the message dispatcher to a MusicStoreSearchFragment, choosing the
 * fragment method by the runtime type of the message payload. The fragment is held only through a
 * WeakReference, so the binder does not keep a destroyed fragment alive. messages() lists the
 * eight payload classes it accepts, each with its own MessageConfig, and handlerMessage maps each
 * of those classes to one fragment method.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import com.bi.baseapi.music.service.MusicStoreInfoHolder;
import com.bi.baseapi.user.UserAvatarLoader;
import com.bi.baseapi.user.UserRoleHandler;
import com.bytedance.bdtracker.MusicSearchResultEvent;
import com.bytedance.bdtracker.MessageDispatcher;
import com.bytedance.bdtracker.MusicSearchErrorEvent;
import com.bytedance.bdtracker.MusicInfoStateEvent;
import com.bytedance.bdtracker.PlayStateChangeEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MusicStoreSearchFragment$$SlyBinder implements MessageDispatcher.MessageBinder {
    private WeakReference<MusicStoreSearchFragment> target;
    private MessageDispatcher messageDispatcher;

    MusicStoreSearchFragment$$SlyBinder(MusicStoreSearchFragment target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        // Once the fragment has been collected, every message is dropped without any work.
        MusicStoreSearchFragment obj = target.get();
        if (obj == null)    return;

        // The type checks are independent ifs rather than else-ifs, so a payload that matched
        // several listed types would reach several fragment methods in this order.
        if (msg.obj instanceof MusicStoreInfoHolder) {
            obj.refreshMusicDownloadState((MusicStoreInfoHolder) msg.obj);
        }

        if (msg.obj instanceof UserAvatarLoader) {
            obj.onLogout((UserAvatarLoader) msg.obj);
        }

        if (msg.obj instanceof PlayStateChangeEvent) {
            obj.resetMusicPlayState((PlayStateChangeEvent) msg.obj);
        }

        if (msg.obj instanceof MusicCollectEvent) {
            obj.onMusicCollectionEvent((MusicCollectEvent) msg.obj);
        }

        if (msg.obj instanceof MusicSearchResultEvent) {
            obj.onRequestMusicStoreSearchInfo((MusicSearchResultEvent) msg.obj);
        }

        if (msg.obj instanceof MusicInfoStateEvent) {
            obj.refreshMuiscInfoState((MusicInfoStateEvent) msg.obj);
        }

        if (msg.obj instanceof UserRoleHandler) {
            obj.onLoginSuccess((UserRoleHandler) msg.obj);
        }

        if (msg.obj instanceof MusicSearchErrorEvent) {
            obj.onRequestMusicStoreSearchInfoError((MusicSearchErrorEvent) msg.obj);
        }
    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        // The two classes configured with false, true here are the same two whose fragment methods
        // carry @MessageBinding(scheduler = 2). Each of the other six uses true, false, and all
        // eight use 0 for the last argument.
        ArrayList<MessageDispatcher.MessageConfig> messages = new ArrayList<>();

        messages.add(new MessageDispatcher.MessageConfig(MusicStoreInfoHolder.class, false, true, 0));
        messages.add(new MessageDispatcher.MessageConfig(UserAvatarLoader.class, true, false, 0));
        messages.add(new MessageDispatcher.MessageConfig(PlayStateChangeEvent.class, true, false, 0));
        messages.add(new MessageDispatcher.MessageConfig(MusicCollectEvent.class, true, false, 0));
        messages.add(new MessageDispatcher.MessageConfig(MusicSearchResultEvent.class, true, false, 0));
        messages.add(new MessageDispatcher.MessageConfig(MusicInfoStateEvent.class, false, true, 0));
        messages.add(new MessageDispatcher.MessageConfig(UserRoleHandler.class, true, false, 0));
        messages.add(new MessageDispatcher.MessageConfig(MusicSearchErrorEvent.class, true, false, 0));

        return messages;
    }
}
