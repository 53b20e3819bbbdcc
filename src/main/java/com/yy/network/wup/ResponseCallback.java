package com.yy.network.wup;

/**
 * Receives each WupResponse; DispatchTask may call it twice, cache then net.
 */
public interface ResponseCallback {
    /**
     * 回包结果
     *
     * @param response wup response
     */
    void onResult(WupResponse response);
}
