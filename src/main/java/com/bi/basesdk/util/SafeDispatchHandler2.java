/*
 * Handler whose dispatch logs any Exception or Error thrown while handling a message, instead of
 * letting it propagate to the looper.
 */
package com.bi.basesdk.util;

import android.os.Handler;
import android.os.Message;

import com.yy.mobile.util.log.MLog;

/**
 * 保护UI函数处理
 */
public class SafeDispatchHandler2 extends Handler {

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            MLog.error("SafeDispatchHandler", e.getMessage(), e);
        } catch (Error e) {
            MLog.error("SafeDispatchHandler", e.getMessage(), e);
        }
    }
}
