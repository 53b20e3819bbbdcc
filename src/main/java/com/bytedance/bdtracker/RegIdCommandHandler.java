/*
 * Handles a registration-ID command. It casts the incoming command to RegIdMessage and passes on
 * its app ID, app key and reg ID. It then posts a CommandEvent carrying this handler, the reg ID
 * and the message.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

final class RegIdCommandHandler extends BasePushCommand {

    RegIdCommandHandler(com.vivo.push.f0 commandClient) {
        super(commandClient);
    }

    @Override
    protected final void handle(com.vivo.push.f0 commandClient) {
        RegIdMessage message = (RegIdMessage) commandClient;
        String regId = message.getRegId();
        com.vivo.push.w.i().a(message.getAppId(), message.getAppKey(), regId);
        // The reg ID is passed a second time, on its own, only when the app ID is empty and the
        // reg ID is not.
        if (TextUtils.isEmpty(message.getAppId()) && !TextUtils.isEmpty(regId)) {
            com.vivo.push.w.i().a(regId);
        }
        com.vivo.push.d0.b(new CommandEvent(this, regId, message));
    }
}
