/*
 * Routes messages from the MessageDispatcher to an ExpressionEntryComponent by checking the
 * runtime type of msg.obj against nine event classes and calling the matching handler. messages()
 * tells the dispatcher which classes this binder wants, and lists the same nine classes that
 * handlerMessage checks. The component is held through a weak reference, so once it has been
 * collected, incoming messages are silently dropped.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.os.Message;

import com.bytedance.bdtracker.ShowLoadingEvent;
import com.bytedance.bdtracker.CancelExpressionEvent;
import com.bytedance.bdtracker.ExpressionClearEvent;
import com.bytedance.bdtracker.GameItemReadyEvent;
import com.bytedance.bdtracker.GameItemProgressEvent;
import com.bytedance.bdtracker.GameItemWrapper;
import com.bytedance.bdtracker.MessageDispatcher;
import com.bytedance.bdtracker.GameItemDownloadFailedEvent;
import com.bytedance.bdtracker.HideLoadingEvent;
import com.bytedance.bdtracker.GameItemClickEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ExpressionEntryComponent$$SlyBinder implements MessageDispatcher.MessageBinder {

    /**
     * Wraps the target in a WeakReference and keeps the dispatcher as given.
     */
    ExpressionEntryComponent$$SlyBinder(ExpressionEntryComponent target, MessageDispatcher messageDispatcher) {
        target_ = new WeakReference<ExpressionEntryComponent>(target);
        messageDispatcher_ = messageDispatcher;
    }

    /**
     * A weak reference means the binder does not keep the component, and through it its views,
     * reachable; handlerMessage must therefore check for a cleared reference before each dispatch.
     */
    private WeakReference<ExpressionEntryComponent> target_;

    private MessageDispatcher messageDispatcher_;

    /**
     * The type checks are separate ifs, not else-ifs, so an object that is an instance of several
     * listed classes reaches every matching handler; a null msg.obj matches none and nothing is
     * called.
     */
    @Override
    public void handlerMessage(Message msg) {
        ExpressionEntryComponent target = target_.get();
        if (target == null) {
            return;
        }
        if (msg.obj instanceof GameItemReadyEvent) {

            target.onDownloadComplete((GameItemReadyEvent) msg.obj);
        }
        if (msg.obj instanceof GameItemClickEvent) {

            target.onIemClick((GameItemClickEvent) msg.obj);
        }
        if (msg.obj instanceof GameItemProgressEvent) {

            target.onProgressUpdate((GameItemProgressEvent) msg.obj);
        }
        if (msg.obj instanceof ShowLoadingEvent) {

            target.onShowLoading((ShowLoadingEvent)msg.obj);
        }
        if (msg.obj instanceof GameItemWrapper) {

            target.onDraftResumeComplete((GameItemWrapper) msg.obj);
        }
        if (msg.obj instanceof GameItemDownloadFailedEvent) {

            target.onDownloadErr((GameItemDownloadFailedEvent) msg.obj);
        }
        if (msg.obj instanceof ExpressionClearEvent) {

            target.onClear((ExpressionClearEvent) msg.obj);
        }
        if (msg.obj instanceof HideLoadingEvent) {

            target.onHideLoading((HideLoadingEvent)msg.obj);
        }

        if (msg.obj instanceof CancelExpressionEvent) {

            target.onCancleEffect((CancelExpressionEvent) msg.obj);
        }
    }

    /**
     * Builds a new list on each call, with one config per event class in the same order as the
     * checks in handlerMessage; every entry uses identical flag and number arguments, so the
     * entries differ only by class. A new handler needs both a check above and an entry here, or
     * it is either never delivered or never called.
     */
    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        ArrayList<MessageDispatcher.MessageConfig> messageList = new ArrayList<MessageDispatcher.MessageConfig>();
        MessageDispatcher.MessageConfig config0 = new MessageDispatcher.MessageConfig(GameItemReadyEvent.class, true, false, 0);
        messageList.add(config0);

        MessageDispatcher.MessageConfig config1 = new MessageDispatcher.MessageConfig(GameItemClickEvent.class, true, false, 0);
        messageList.add(config1);

        MessageDispatcher.MessageConfig config2 = new MessageDispatcher.MessageConfig(GameItemProgressEvent.class, true, false, 0);
        messageList.add(config2);

        MessageDispatcher.MessageConfig config3 = new MessageDispatcher.MessageConfig(ShowLoadingEvent.class, true, false, 0);
        messageList.add(config3);

        MessageDispatcher.MessageConfig config4 = new MessageDispatcher.MessageConfig(GameItemWrapper.class, true, false, 0);
        messageList.add(config4);

        MessageDispatcher.MessageConfig config5 = new MessageDispatcher.MessageConfig(GameItemDownloadFailedEvent.class, true, false, 0);
        messageList.add(config5);

        MessageDispatcher.MessageConfig config6 = new MessageDispatcher.MessageConfig(ExpressionClearEvent.class, true, false, 0);
        messageList.add(config6);

        MessageDispatcher.MessageConfig config7 = new MessageDispatcher.MessageConfig(HideLoadingEvent.class, true, false, 0);
        messageList.add(config7);

        MessageDispatcher.MessageConfig config8 = new MessageDispatcher.MessageConfig(CancelExpressionEvent.class, true, false, 0);
        messageList.add(config8);
        return messageList;
    }
}
