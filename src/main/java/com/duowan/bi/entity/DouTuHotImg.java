/*
 * Serializable record of one image from a hot list, with its urls, overlay text settings, tags and
 * counters. getPictureUrl picks a thumbnail by pic_type. The copy constructor duplicates the
 * server fields but leaves the local-file fields at their defaults.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.List;

public class DouTuHotImg implements Serializable {
    /**
     * The two pic_type values that getPictureUrl recognises.
     */
    public static final int PIC_TYPE_NORMAL = 1;
    public static final int PIC_TYPE_GIF = 2;

    public int id;
    public String createtime;
    public String updatetime;
    public String listid;
    public String title;
    public String text;
    public int text_angle;
    public String fgif_thumb;
    public String fpic;
    public String fthumb;

    public List<String> with_text;
    public List<String> text_font;
    public List<Integer> position;

    public int is_hot;
    public int play_tag;
    public int snum;
    public int sid;
    /**
     * 1普通静态图，2GIF
     */
    public int pic_type;
    public int pic_source;
    public int pic_count;

    public int pic_download;

    public String tag_a;
    public String tag_b;
    public String tag_c;

    public int status;
    public int sort;

    /**
     * 图片是否来自本地， true：本地 false：网络
     */
    public boolean isLocal = false;

    /**
     * Path of the local file; the copy constructor does not copy it.
     */
    public String localPath;

    /**
     * Returns fgif_thumb for type 2, fthumb for type 1, and null for any other value, including
     * the default 0, so callers must handle null.
     */
    public String getPictureUrl() {
        if (pic_type == PIC_TYPE_GIF) {
            return fgif_thumb; // 动画默认用缩略图
        } else if (pic_type == PIC_TYPE_NORMAL) {
            return fthumb;
        }

        return null;
    }

    public DouTuHotImg() {

    }

    /**
     * Shallow copy: with_text, text_font and position are the same list objects as in srcImg, so
     * changing one changes both. isLocal stays false and localPath null, and a null srcImg throws
     * NullPointerException.
     */
    public DouTuHotImg(DouTuHotImg srcImg) {

        id = srcImg.id;

        createtime = srcImg.createtime;
        updatetime = srcImg.updatetime;
        listid = srcImg.listid;
        title = srcImg.title;

        text = srcImg.text;

        text_angle = srcImg.text_angle;
        fgif_thumb = srcImg.fgif_thumb;
        fpic = srcImg.fpic;
        fthumb = srcImg.fthumb;

        with_text = srcImg.with_text;
        text_font = srcImg.text_font;
        position = srcImg.position;

        is_hot = srcImg.is_hot;
        play_tag = srcImg.play_tag;
        snum = srcImg.snum;
        sid = srcImg.sid;
        pic_type = srcImg.pic_type;
        pic_source = srcImg.pic_source;
        pic_count = srcImg.pic_count;

        pic_download = srcImg.pic_download;

        tag_a = srcImg.tag_a;
        tag_b = srcImg.tag_b;
        tag_c = srcImg.tag_c;

        status = srcImg.status;
        sort = srcImg.sort;
    }
}
