/*
 * Handles incoming messages by type: only type 4098 is acted on, by handing it to the registrar,
 * while null messages return early and other types are only logged.
 */
package com.bytedance.bdtracker;

import android.content.Context;

public final class AppMessageProcessor implements MessageProcessor {

    @Override
    public final void process(Context context, BaseMessage message, ModuleRegistrar inAppMessageManager) {
        if (message == null) {
            return;
        }

        MessageLogger.log("process--AppMessageProcessor--message:" + message);

        switch (message.getType()) {
            case 4098:
                // The cast assumes every type-4098 message is an AppMessage; a null registrar
                // skips registration silently.
                AppMessage inAppMessage = (AppMessage) message;
                if (inAppMessageManager != null) {
                    inAppMessageManager.register(context, inAppMessage);
                }
                break;
            default:
                break;
        }
    }
}
