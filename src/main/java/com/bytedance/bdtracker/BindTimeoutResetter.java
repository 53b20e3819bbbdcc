/*
 * Runnable that clears the shared RemoteServiceState binding flag and logs a warning, but only
 * while a bind is still marked in progress.
 */
package com.bytedance.bdtracker;

import anet.channel.util.ALog;

final class BindTimeoutResetter implements Runnable {

    @Override
    public void run() {
        if (RemoteServiceState.bindingInProgress) {
            RemoteServiceState.bindingInProgress = false;
            ALog.w("anet.RemoteGetter", "binding service timeout. reset status!", null);
        }
    }
}
