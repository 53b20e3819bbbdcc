package com.bi.minivideo.main.camera.record.game.compoent;

import android.os.Message;

import com.bytedance.bdtracker.di;
import com.bytedance.bdtracker.ei;
import com.bytedance.bdtracker.le1;
import com.bytedance.bdtracker.zh;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class GameTypeComponent$$SlyBinder implements le1.b {

    /**
     * Held weakly so a registered binder does not keep a destroyed fragment alive; messages
     * arriving after collection are dropped.
     */
    private WeakReference<GameTypeComponent> target;
    private le1 messageDispatcher;

    GameTypeComponent$$SlyBinder(GameTypeComponent object, le1 messageDispatcher) {
        target = new WeakReference<>(object);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        GameTypeComponent t = target.get();
        if (t == null) {
            return;
        }


                // Checks are independent rather than else-if, so a message is offered to each
                // handler whose type matches.
                if (msg.obj instanceof di) {
                    t.onSelectUpdate((di) msg.obj);
                }
                if (msg.obj instanceof zh) {
                    t.onScrollToPosition((zh) msg.obj);
                }
                if (msg.obj instanceof ei) {
                    t.onUpdateItem((ei) msg.obj);
                }


    }


    @Override
    public ArrayList<le1.a> messages() {
        // One entry per handled message type; this list must stay in step with the instanceof
        // checks in handlerMessage.
        ArrayList<le1.a> methodInfos = new ArrayList<>(3);

                    methodInfos.add(new le1.a(di.class, true, false, 0L));
                    methodInfos.add(new le1.a(zh.class, true, false, 0L));
                    methodInfos.add(new le1.a(ei.class, true, false, 0L));

        return methodInfos;
    }


}
