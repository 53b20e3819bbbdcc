/*
 * Gets full details for slow messages and only the real-time duration for the rest.
 */
package com.yy.mobile.stuckminor.base;

public interface IMsgListener {
    void onMsgFinished(MsgInfo msgInfo);

    void onMsgFinished(long consumeRealTime);
}
