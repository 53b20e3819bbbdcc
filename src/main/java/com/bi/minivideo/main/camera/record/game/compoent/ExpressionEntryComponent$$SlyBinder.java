package com.bi.minivideo.main.camera.record.game.compoent;

import android.os.Message;

import com.bytedance.bdtracker.ci;
import com.bytedance.bdtracker.fh;
import com.bytedance.bdtracker.hh;
import com.bytedance.bdtracker.ih;
import com.bytedance.bdtracker.jh;
import com.bytedance.bdtracker.kh;
import com.bytedance.bdtracker.le1;
import com.bytedance.bdtracker.mh;
import com.bytedance.bdtracker.rh;
import com.bytedance.bdtracker.sh;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ExpressionEntryComponent$$SlyBinder implements le1.b {

    ExpressionEntryComponent$$SlyBinder(ExpressionEntryComponent target, le1 messageDispatcher) {
        // A weak reference, so the binder does not keep a released component alive. Messages
        // arriving after collection are dropped.
        target_ = new WeakReference<ExpressionEntryComponent>(target);
        messageDispatcher_ = messageDispatcher;
    }

    private WeakReference<ExpressionEntryComponent> target_;

    private le1 messageDispatcher_;

    @Override
    public void handlerMessage(Message msg) {
        ExpressionEntryComponent target = target_.get();
        if (target == null) {
            return;
        }
        // These are separate ifs, not else-if. An object that is an instance of several of these
        // types reaches each matching handler, in this order.
        if (msg.obj instanceof ih) {

            target.onDownloadComplete((ih) msg.obj);
        }
        if (msg.obj instanceof sh) {

            target.onIemClick((sh) msg.obj);
        }
        if (msg.obj instanceof jh) {

            target.onProgressUpdate((jh) msg.obj);
        }
        if (msg.obj instanceof ci) {

            target.onShowLoading((ci)msg.obj);
        }
        if (msg.obj instanceof kh) {

            target.onDraftResumeComplete((kh) msg.obj);
        }
        if (msg.obj instanceof mh) {

            target.onDownloadErr((mh) msg.obj);
        }
        if (msg.obj instanceof hh) {

            target.onClear((hh) msg.obj);
        }
        if (msg.obj instanceof rh) {

            target.onHideLoading((rh)msg.obj);
        }

        if (msg.obj instanceof fh) {

            target.onCancleEffect((fh) msg.obj);
        }
    }

    @Override
    public ArrayList<le1.a> messages() {
        // This list must name every type that handlerMessage tests. A type added in one place and
        // not the other is either never delivered or never handled.
        ArrayList<le1.a> messageList = new ArrayList<le1.a>();
        le1.a config0 = new le1.a(ih.class, true, false, 0);
        messageList.add(config0);

        le1.a config1 = new le1.a(sh.class, true, false, 0);
        messageList.add(config1);

        le1.a config2 = new le1.a(jh.class, true, false, 0);
        messageList.add(config2);

        le1.a config3 = new le1.a(ci.class, true, false, 0);
        messageList.add(config3);

        le1.a config4 = new le1.a(kh.class, true, false, 0);
        messageList.add(config4);

        le1.a config5 = new le1.a(mh.class, true, false, 0);
        messageList.add(config5);

        le1.a config6 = new le1.a(hh.class, true, false, 0);
        messageList.add(config6);

        le1.a config7 = new le1.a(rh.class, true, false, 0);
        messageList.add(config7);

        le1.a config8 = new le1.a(fh.class, true, false, 0);
        messageList.add(config8);
        return messageList;
    }
}
