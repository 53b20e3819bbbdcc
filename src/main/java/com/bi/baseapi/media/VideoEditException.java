/*
 * Checked exception carrying a user-facing tip alongside the message or cause.
 */
package com.bi.baseapi.media;

import android.text.TextUtils;

public class VideoEditException extends Exception{

    private String uiTips;

    public String getUiTips() {
        return uiTips;
    }

    public VideoEditException(String uiTips, String message) {
        super(message);
        this.uiTips = uiTips;
    }

    public VideoEditException(String uiTips, Throwable cause) {
        super(cause);
        this.uiTips = uiTips;
    }

    @Override
    public String toString() {
        String rst = super.toString();
        if(!TextUtils.isEmpty(uiTips)) {
            // A non-empty tip is prefixed: tip "Failed" and message "x" give
            // "Failed,com.bi.baseapi.media.VideoEditException: x".
            rst = uiTips + "," + rst;
        }
        return rst;
    }
}
