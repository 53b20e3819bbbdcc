/*
 * Enumerates six login states, from NotLogin through Logined and Failed.
 */
package com.bi.baseapi.user;

public enum LoginStateType {
    NotLogin,
    Disconnect,
    Connecting,
    Logining,
    Logined,
    Failed;

    private LoginStateType() {
    }
}
