package com.bi.musicstore.music.ui;

import android.os.Message;

import com.bi.baseapi.music.service.MusicStoreInfoHolder;
import com.bi.baseapi.user.UserAvatarLoader;
import com.bi.baseapi.user.UserRoleHandler;
import com.bytedance.bdtracker.dj;
import com.bytedance.bdtracker.le1;
import com.bytedance.bdtracker.tn;
import com.bytedance.bdtracker.wn;
import com.bytedance.bdtracker.xn;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MusicStoreSearchFragment$$SlyBinder implements le1.b {
    /**
     * A weak reference so the binder does not keep a destroyed fragment alive; messages after
     * collection are dropped.
     */
    private WeakReference<MusicStoreSearchFragment> target;
    private le1 messageDispatcher;

    MusicStoreSearchFragment$$SlyBinder(MusicStoreSearchFragment target, le1 messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        MusicStoreSearchFragment obj = target.get();
        if (obj == null)    return;

        // The checks are independent ifs, so an object of more than one listed type reaches every
        // matching handler.
        if (msg.obj instanceof MusicStoreInfoHolder) {
            obj.refreshMusicDownloadState((MusicStoreInfoHolder) msg.obj);
        }

        if (msg.obj instanceof UserAvatarLoader) {
            obj.onLogout((UserAvatarLoader) msg.obj);
        }

        if (msg.obj instanceof xn) {
            obj.resetMusicPlayState((xn) msg.obj);
        }

        if (msg.obj instanceof MusicCollectEvent) {
            obj.onMusicCollectionEvent((MusicCollectEvent) msg.obj);
        }

        if (msg.obj instanceof dj) {
            obj.onRequestMusicStoreSearchInfo((dj) msg.obj);
        }

        if (msg.obj instanceof wn) {
            obj.refreshMuiscInfoState((wn) msg.obj);
        }

        if (msg.obj instanceof UserRoleHandler) {
            obj.onLoginSuccess((UserRoleHandler) msg.obj);
        }

        if (msg.obj instanceof tn) {
            obj.onRequestMusicStoreSearchInfoError((tn) msg.obj);
        }
    }

    @Override
    public ArrayList<le1.a> messages() {
        ArrayList<le1.a> messages = new ArrayList<>();

        messages.add(new le1.a(MusicStoreInfoHolder.class, false, true, 0));
        messages.add(new le1.a(UserAvatarLoader.class, true, false, 0));
        messages.add(new le1.a(xn.class, true, false, 0));
        messages.add(new le1.a(MusicCollectEvent.class, true, false, 0));
        messages.add(new le1.a(dj.class, true, false, 0));
        messages.add(new le1.a(wn.class, false, true, 0));
        messages.add(new le1.a(UserRoleHandler.class, true, false, 0));
        messages.add(new le1.a(tn.class, true, false, 0));

        return messages;
    }
}
