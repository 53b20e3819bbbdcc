/*
 * Enumerates online device kinds, including the combined PC_Mobile and UNKNOWN.
 */
package com.bi.baseapi.user;

public enum OnlineDeviceBridge {
    PC,
    Mobile,
    PC_Mobile,
    UNKNOWN;

    private OnlineDeviceBridge() {
    }
}
