/*
 * Routes dispatched messages to a GameTypeComponent held through a weak reference. It forwards
 * selection-update, list-scroll and item-update events to the matching handler, and `messages()`
 * returns the three event classes it registers for.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.os.Message;

import com.bytedance.bdtracker.GameSelectionUpdateEvent;
import com.bytedance.bdtracker.GameItemUpdateEvent;
import com.bytedance.bdtracker.MessageDispatcher;
import com.bytedance.bdtracker.GameListScrollEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class GameTypeComponent$$SlyBinder implements MessageDispatcher.MessageBinder {

    /**
     * A weak reference, so the binder does not keep a destroyed fragment alive; `handlerMessage`
     * checks for this.
     */
    private WeakReference<GameTypeComponent> target;
    private MessageDispatcher messageDispatcher;

    GameTypeComponent$$SlyBinder(GameTypeComponent object, MessageDispatcher messageDispatcher) {
        target = new WeakReference<>(object);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        GameTypeComponent t = target.get();
        // Once the fragment has been collected, incoming messages are dropped without any handler
        // running.
        if (t == null) {
            return;
        }


                // The three type checks are independent `if`s, so each one is tested, and
                // `msg.obj` reaches the handler for whichever event class it is.
                if (msg.obj instanceof GameSelectionUpdateEvent) {
                    t.onSelectUpdate((GameSelectionUpdateEvent) msg.obj);
                }
                if (msg.obj instanceof GameListScrollEvent) {
                    t.onScrollToPosition((GameListScrollEvent) msg.obj);
                }
                if (msg.obj instanceof GameItemUpdateEvent) {
                    t.onUpdateItem((GameItemUpdateEvent) msg.obj);
                }


    }


    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        // Holds one config per event type handled above, in the same order.
        ArrayList<MessageDispatcher.MessageConfig> methodInfos = new ArrayList<>(3);

                    methodInfos.add(new MessageDispatcher.MessageConfig(GameSelectionUpdateEvent.class, true, false, 0L));
                    methodInfos.add(new MessageDispatcher.MessageConfig(GameListScrollEvent.class, true, false, 0L));
                    methodInfos.add(new MessageDispatcher.MessageConfig(GameItemUpdateEvent.class, true, false, 0L));

        return methodInfos;
    }


}
