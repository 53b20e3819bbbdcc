/*
 * Handles an incoming command cast to PushAppCommand, after looking up client info through v.a.
 * With no client info, code 1005 goes to w.i().a under the request id and nothing is sent. If the
 * client is disabled, 1004 goes there and a fresh DisableCommand is sent instead. Otherwise a
 * nonzero result from u.a is passed the same way and stops processing. Only a zero result sends
 * the original command with the app id.
 */
package com.bytedance.bdtracker;

final class PushCommandHandler2 extends com.vivo.push.c0 {
    PushCommandHandler2(com.vivo.push.f0 message) {
        super(message);
    }

    @Override
    protected final void a(com.vivo.push.f0 command) {
        PushAppCommand appCommand = (PushAppCommand) command;
        PushClientInfo clientInfo = com.vivo.push.util.v.a(this.a);
        if (clientInfo == null) {
            com.vivo.push.w.i().a(appCommand.getRequestId(), 1005, new Object[0]);
            return;
        }
        String appId = clientInfo.getAppId();
        if (clientInfo.isDisabled()) {
            com.vivo.push.w.i().a(appCommand.getRequestId(), 1004, new Object[0]);
            command = new DisableCommand();
        } else {
            int code = com.vivo.push.util.u.a(appCommand);
            if (code != 0) {
                com.vivo.push.w.i().a(appCommand.getRequestId(), code, new Object[0]);
                return;
            }
        }
        CommandSender.send(this.a, appId, command);
    }
}
