/*
 * Serializable material entry of an album: icon url, cover, tag and tag name.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class DouTuHotImgSetMaterial implements Serializable {
    /**
     * 专辑icon地址
     */
    public String url;
    public String fcover;
    public String tag;
    public String tag_name;
}
