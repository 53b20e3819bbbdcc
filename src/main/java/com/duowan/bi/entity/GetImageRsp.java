/*
 * Holds an image response: status code and message, key, URL, display mode, size, image list,
 * name, screenshot and share URL.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class GetImageRsp implements Serializable {
    public int code;
    public String msg;
    public String key;
    public String url;
    /**
     * Starts as "normal" until a value is assigned.
     */
    public String display = "normal";
    public int width;
    public int height;
    public String[] images;

    @Override
    public String toString() {
        // Prints only code, msg, key and url.
        return "code:" + code + " msg:" + msg + " key:" + key + " url" + url;
    }

    public String name;
    public String screenshot;
    public String shareurl;
}
