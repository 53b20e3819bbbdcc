/*
 * Holds one process-wide volatile flag, so a write on one thread is seen by reads on other
 * threads.
 */
package com.bytedance.bdtracker;

/**
 * Whether the remote network service is being bound now; BindTimeoutResetter clears it when the
 * binding times out.
 */
final class RemoteServiceState {
    static volatile boolean bindingInProgress = false;

    private RemoteServiceState() {
    }
}
