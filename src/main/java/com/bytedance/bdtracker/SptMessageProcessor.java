/*
 * Handles push messages of type 4105 by casting them to SptMessage and registering them with the
 * session listener.
 */
package com.bytedance.bdtracker;

import android.content.Context;

public final class SptMessageProcessor implements MessageProcessor {
    @Override
    public final void process(Context context, BaseMessage message, SessionLifeListener sessionLifeListener) {
        if (message == null) {
            return;
        }
        PushLog.log("process--SptMessageProcessor--message:" + message);
        // Messages of any other type are logged and then ignored. A null listener also skips
        // registration.
        if (message.getType() == 4105) {
            SptMessage sptMessage = (SptMessage) message;
            if (sessionLifeListener != null) {
                sessionLifeListener.register(context, sptMessage);
            }
        }
    }
}
