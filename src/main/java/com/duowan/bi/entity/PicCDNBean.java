/*
 * A return code, a message, a picture URL and its width and height.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class PicCDNBean implements Serializable {
    public int ret;
    public String msg;
    public String pic;
    public int width;
    public int height;
}
