/*
 * Command with code 2001 whose two message hooks do nothing, so handling it has no effect;
 * toString returns its fixed name.
 */
package com.bytedance.bdtracker;

/**
 * Config update command.
 */
 public final class ConnectConfigUpdateCommand extends com.vivo.push.f0 {
    public ConnectConfigUpdateCommand() {
        super(2001);
    }

    @Override
    protected final void d(com.vivo.push.g message) {
    }

    @Override
    protected final void c(com.vivo.push.g message) {
    }

    @Override
    public final String toString() {
        return "ConnectConfigUpdateCommand";
    }
}
