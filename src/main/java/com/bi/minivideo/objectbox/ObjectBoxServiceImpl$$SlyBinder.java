/*
 * Routes dispatcher messages to an ObjectBoxServiceImpl: messages() declares interest in
 * UserLoginState, and handlerMessage passes each such message to onLoginStateChange.
 */
package com.bi.minivideo.objectbox;

import android.os.Message;

import com.bi.baseapi.user.UserLoginState;
import com.bytedance.bdtracker.MessageDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ObjectBoxServiceImpl$$SlyBinder implements MessageDispatcher.MessageBinder {
    /**
     * The service is held weakly so the binder does not keep it alive; once the service is
     * collected, incoming messages are dropped.
     */
    private WeakReference<ObjectBoxServiceImpl> target;
    private MessageDispatcher messageDispatcher;

    ObjectBoxServiceImpl$$SlyBinder(ObjectBoxServiceImpl target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference(target);
        this.messageDispatcher = messageDispatcher;
    }

    public void handlerMessage(Message message) {
        ObjectBoxServiceImpl targetObj = this.target.get();
        if(targetObj != null) {
            Object obj = message.obj;
            // A message whose obj is of any other type is ignored.
            if(obj instanceof UserLoginState) {
                UserLoginState p0 = (UserLoginState)obj;
                targetObj.onLoginStateChange(p0);
            }
        }

    }

    public ArrayList<MessageDispatcher.MessageConfig> messages() {
        ArrayList l = new ArrayList();
        // UserLoginState is the one type listed; the other arguments are passed as they stand.
        MessageDispatcher.MessageConfig config = new MessageDispatcher.MessageConfig(UserLoginState.class, true, false, 0L);
        l.add(config);
        return l;
    }
}
