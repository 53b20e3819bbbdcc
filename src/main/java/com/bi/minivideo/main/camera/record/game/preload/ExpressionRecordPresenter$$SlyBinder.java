/*
 * Forwards messages from a MessageDispatcher to an ExpressionRecordPresenter. messages() lists the
 * six event classes this binder registers for. handlerMessage checks the message's obj against the
 * same classes and calls the matching presenter method with the cast object. The presenter is held
 * only through a WeakReference, so once it has been collected every message is dropped without
 * effect.
 */
package com.bi.minivideo.main.camera.record.game.preload;

import android.os.Message;

import com.bytedance.bdtracker.CancelExpressionEvent;
import com.bytedance.bdtracker.DraftResumeNewEvent;
import com.bytedance.bdtracker.GameItemWrapper;
import com.bytedance.bdtracker.MessageDispatcher;
import com.bytedance.bdtracker.PreloadComponentHideEvent;
import com.bytedance.bdtracker.PreloadComponentShowEvent;
import com.bytedance.bdtracker.RecordStartEvent2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ExpressionRecordPresenter$$SlyBinder implements MessageDispatcher.MessageBinder{

    /**
     * Weak, so the binder does not keep the presenter reachable; handlerMessage reads it once per
     * message and returns when it has been cleared.
     */
    private WeakReference<ExpressionRecordPresenter> target;
    private com.bytedance.bdtracker.MessageDispatcher messageDispatcher;

    ExpressionRecordPresenter$$SlyBinder(ExpressionRecordPresenter target, MessageDispatcher messageDispatcher){
        this.target = new WeakReference<ExpressionRecordPresenter>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg){
        ExpressionRecordPresenter t = target.get();
        if (t == null) {
            return;
        }
        // These are separate ifs, not else-if, so an obj that is an instance of several listed
        // classes reaches every matching handler in this order; an obj that matches none is
        // ignored.
        if (msg.obj instanceof CancelExpressionEvent) {
            t.onCancelEffect((CancelExpressionEvent)msg.obj);
        }
        if (msg.obj instanceof GameItemWrapper) {
            t.onDraftResume((GameItemWrapper) msg.obj);
        }
        if (msg.obj instanceof DraftResumeNewEvent) {
            t.onDraftResumeNew((DraftResumeNewEvent) msg.obj);
        }
        if (msg.obj instanceof RecordStartEvent2) {
            t.onRecordStartEvent((RecordStartEvent2) msg.obj);
        }
        if (msg.obj instanceof PreloadComponentHideEvent) {
            t.onPreLoadComponeHide((PreloadComponentHideEvent) msg.obj);
        }
        if (msg.obj instanceof PreloadComponentShowEvent) {
            t.onPreLoadComponeShow((PreloadComponentShowEvent) msg.obj);
        }
    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        // A new list is built on each call, and every entry has the same flags and differs only in
        // class; keep these classes in step with the instanceof checks in handlerMessage.
        ArrayList<MessageDispatcher.MessageConfig> list = new ArrayList<>();
        list.add(new MessageDispatcher.MessageConfig(CancelExpressionEvent.class,true,false,0));
        list.add(new MessageDispatcher.MessageConfig(GameItemWrapper.class, true, false, 0));
        list.add(new MessageDispatcher.MessageConfig(DraftResumeNewEvent.class, true, false, 0));
        list.add(new MessageDispatcher.MessageConfig(RecordStartEvent2.class, true, false, 0));
        list.add(new MessageDispatcher.MessageConfig(PreloadComponentHideEvent.class, true, false, 0));
        list.add(new MessageDispatcher.MessageConfig(PreloadComponentShowEvent.class, true, false, 0));
        return list;
    }
}
