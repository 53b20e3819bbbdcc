/*
 * Routes CmdDataFile messages from the MessageDispatcher to a WebIcon's onWebResult. The icon is
 * held through a WeakReference, so the binder does not keep it alive. messages() declares the
 * single message class this binder handles, and handlerMessage drops a message once the icon has
 * been collected or when its obj is another type.
 */
package com.bi.minivideo.main.camera.component;

import android.os.Message;

import com.bi.minivideo.main.camera.edit.globalres.CmdDataFile;
import com.bytedance.bdtracker.MessageDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WebIcon$$SlyBinder implements MessageDispatcher.MessageBinder {

    private WeakReference<WebIcon> target;
    private MessageDispatcher messageDispatcher;

    WebIcon$$SlyBinder(WebIcon target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        // Once the icon has been garbage-collected, get() returns null and the message is ignored.
        final WebIcon target = this.target.get();
        if(target == null){
            return;
        }
        final Object object = message.obj;
        if(object instanceof CmdDataFile){
            target.onWebResult((CmdDataFile) object);   }
    }

    @Override
    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        ArrayList<MessageDispatcher.MessageConfig> messageConfigList = new ArrayList<>();

        MessageDispatcher.MessageConfig messageConfig = new MessageDispatcher.MessageConfig(CmdDataFile.class, true, false, 0L);
        messageConfigList.add(messageConfig);
        return messageConfigList;
    }


}
