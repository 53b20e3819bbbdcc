package com.bi.minivideo.main.camera.record.game.compoent;

import android.os.Message;

import com.bytedance.bdtracker.le1;
import com.bytedance.bdtracker.sh;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GameComponent$$SlyBinder implements le1.b {

    /**
     * A weak reference keeps the binder from holding the fragment alive. Messages arriving after
     * it is collected are dropped.
     */
    private WeakReference<GameComponent> target;
    private le1 messageDispatcher;

    GameComponent$$SlyBinder(GameComponent target, le1 messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    public void handlerMessage(Message msg) {
        GameComponent target = this.target.get();
        if (target == null) return;

        switch (msg.what) {
            default:
                // Dispatch goes by the payload type, not msg.what, so every sh message reaches
                // onItemClickEvent.
                if (msg.obj instanceof sh) {
                    target.onItemClickEvent((sh) msg.obj);
                }

        }
    }

    public ArrayList<le1.a> messages() {
        ArrayList<le1.a> messages = new ArrayList<>();
        // The only subscription is the sh event.
        messages.add(new le1.a(sh.class, true, false, 0));

        return messages;
    }
}
