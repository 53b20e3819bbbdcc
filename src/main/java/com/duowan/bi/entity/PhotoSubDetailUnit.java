/*
 * One photo entry: an id, resized and original image URLs, the original width and height, type,
 * tag, creation time and status.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class PhotoSubDetailUnit implements Serializable {
    public int sId;
    public String img_resize;
    public String img_original;
    public int img_original_width;
    public int img_original_height;
    public String type;
    public String tag;
    public String createtime;
    public int status;
}
