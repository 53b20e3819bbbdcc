/*
 * Collects the outcome of an image upload: a success flag, message, size, picture URL, any
 * exception and a return code.
 */
package com.duowan.bi.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class ImageUploadResult implements Serializable {
    public boolean res = false;
    public String msg = "";
    public int width, height;
    public String pic;
    public Exception exception;
    public int ret;

    public ImageUploadResult() {
    }

    /**
     * An empty pic becomes null, so callers only have to test for null; a non-empty pic is
     * returned unchanged.
     */
    public String getOriginalUrl(){
        if(!TextUtils.isEmpty(pic)){
            return pic;
        }
        return null;
    }

    @Override
    public String toString() {
        String s = " width:" + width;
        // Prints width, height, pic, ret and msg.
        return s + " height:" + height + " exception:" + " pic:" + pic + " ret:" + ret +" msg:" + msg;
    }
}
