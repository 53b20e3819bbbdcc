/*
 * Exception for a failed unzip that keeps the cause and a tip. toString puts the tip and a comma
 * before the usual text when the tip is non-empty, giving "tip,UnZipException: cause".
 */
package com.duowan.bi.tool.localvideoedit;

import android.text.TextUtils;

public class UnZipException extends Exception {

    private String uiTips;

    public UnZipException(String uiTips, Throwable e) {
        super(e);
        this.uiTips = uiTips;
    }

    @Override
    public String toString() {
        String content = super.toString();

        if (!TextUtils.isEmpty(uiTips))
            content = uiTips + "," + content;

        return content;
    }
}
