package com.bi.minivideo.main.camera.component;

import android.os.Message;

import com.bi.minivideo.main.camera.edit.globalres.CmdDataFile;
import com.bytedance.bdtracker.le1;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Routes dispatched messages to WebIcon.onWebResult.
 */
public class WebIcon$$SlyBinder implements le1.b {

    /**
     * A weak reference keeps the binder from holding a detached view in memory; once the view is
     * collected, messages are dropped.
     */
    private WeakReference<WebIcon> target;
    private le1 messageDispatcher;

    WebIcon$$SlyBinder(WebIcon target, le1 messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        final WebIcon target = this.target.get();
        if(target == null){
            return;
        }
        final Object object = message.obj;
        // Anything other than a CmdDataFile payload is ignored.
        if(object instanceof CmdDataFile){
            target.onWebResult((CmdDataFile) object);   }
    }

    @Override
    public ArrayList<le1.a> messages() {
        ArrayList<le1.a> messageConfigList = new ArrayList<>();

        // Subscribes only to the CmdDataFile type.
        le1.a messageConfig = new le1.a(CmdDataFile.class, true, false, 0L);
        messageConfigList.add(messageConfig);
        return messageConfigList;
    }


}
