/*
 * Routes dispatched messages to a BaseActivity. messages() declares the two message types wanted.
 * handlerMessage checks msg.obj against each type and calls the matching handler with the cast
 * payload. The activity is held weakly, and messages arriving after it is collected are dropped.
 */
package com.yy.framework.basic;

import android.os.Message;

import com.bytedance.bdtracker.MessageDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

// THIS IS GENERATED CODE BASED ON SLY MESSAGE, DO NOT MODIFY!!!
public class BaseActivity$$SlyBinder implements MessageDispatcher.MessageBinder {
    private WeakReference<BaseActivity>  target;
    private MessageDispatcher messageDispatcher;

    BaseActivity$$SlyBinder(BaseActivity target,MessageDispatcher messageDispatcher) {
        // A weak reference means this binder does not keep the activity reachable on its own.
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }
    @Override
    public void handlerMessage(Message msg) {
        BaseActivity targetObject = target.get();
        if (targetObject == null){ return; }
        // The two checks are independent ifs. instanceof is false for a null msg.obj, so a null
        // payload calls neither handler.
        if( msg.obj instanceof com.bytedance.bdtracker.PublishFailMessage ) {
            targetObject.onPublishFail((com.bytedance.bdtracker.PublishFailMessage)msg.obj );
        }
        if( msg.obj instanceof com.bytedance.bdtracker.VideoShareMessage ) {
            targetObject.onReceiveVideoShareMessage((com.bytedance.bdtracker.VideoShareMessage)msg.obj );
        }
    }
    @Override
    public ArrayList< MessageDispatcher.MessageConfig > messages() {
         ArrayList< MessageDispatcher.MessageConfig > list = new ArrayList<>();
        // Both message types are registered with the same MessageConfig arguments.
        list.add(new MessageDispatcher.MessageConfig(com.bytedance.bdtracker.PublishFailMessage.class,true, false, 0L));
        list.add(new MessageDispatcher.MessageConfig(com.bytedance.bdtracker.VideoShareMessage.class,true, false, 0L));
        return list;
    }
}
