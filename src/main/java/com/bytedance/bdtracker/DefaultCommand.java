/*
 * Command built with 0 passed to the base constructor. Both of its pushData hooks do nothing, and
 * toString returns a fixed name.
 */
package com.bytedance.bdtracker;

/**
 * 默认指令
 */
public final class DefaultCommand extends com.vivo.push.f0 {
    public DefaultCommand() {
        super(0);
    }

    @Override
    protected final void c(com.vivo.push.g pushData) {
    }

    @Override
    protected final void d(com.vivo.push.g pushData) {
    }

    @Override
    public final String toString() {
        return "DefaultCommand";
    }
}
