package com.bi.minivideo.main.camera.record.expression;

import android.os.Message;

import com.bytedance.bdtracker.le1;
import com.bytedance.bdtracker.xi;
import com.bytedance.bdtracker.yi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ExpressionContainerComponent$$SlyBinder implements le1.b {

    /**
     * The component is held weakly so the binder never keeps it alive; once it is collected,
     * messages are dropped.
     */
    private WeakReference<ExpressionContainerComponent> target;

    private le1 messageDispatcher;

    ExpressionContainerComponent$$SlyBinder(ExpressionContainerComponent target, le1 messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        ExpressionContainerComponent target = this.target.get();
        if (target == null) {
            return;
        }
        if (message.obj instanceof yi) {
            target.onExpressionTypeSuccess((yi) message.obj);
        }
        if (message.obj instanceof xi) {
            target.onExpressionTypeError((xi) message.obj);
        }
    }

    @Override
    public ArrayList<le1.a> messages() {
        ArrayList<le1.a> methodInfos = new ArrayList<>();
        // Registers the types for success and for failure, so only yi and xi reach handlerMessage.
        methodInfos.add(new le1.a(yi.class, true, false, 0L));
        methodInfos.add(new le1.a(xi.class, true, false, 0L));
        return methodInfos;
    }
}
