/*
 * Serializable record of an official resource, with kind constants, operating status, download
 * state and a sort key. Instances are ordered by that sort key.
 */
package com.bi.minivideo.camera;

import java.io.Serializable;

public class OfficialResourceInfo implements Serializable, Comparable<OfficialResourceInfo> {
    public static long KIND_IMAGE = 1L;
    public static long KIND_MUSIC = 2L;
    public static long KIND_GIF = 3L;
    public static long KIND_DTT = 4L;
    public static final long KIND_ORANGE_FITTER_SIX = 6L;
    public static final long KIND_ORANGE_FITTER_SEVEN = 7L;
    public static final long KIND_ORANGE_FITTER_EIGHT = 8L;
    public static final long KIND_ORANGE_FITTER_NICE = 9L;
    public long id;
    public long kind;
    public int status;//运营状态
    public String url;
    public String iconUrl;
    public String title;
    public String dpi;
    public int os;//目标端
    public String version;//版本号
    public String tagNum;
    public boolean isDownload;//是否已下载
    public String path;
    /**
     * Stays -1 until a page or index is assigned.
     */
    public int index = -1;//标记当前是哪个索引或者说是哪个页面
    public long sorting;//排序字段，按降序排列
    public long ctime;//创建时间

    @Override
    public int compareTo(OfficialResourceInfo another) {
        // Sorts in descending order of sorting. For example, this=5 and another=9 gives 9-5=4, so
        // this goes after another. A null argument counts as equal.
        return another != null ? (int) (another.sorting - this.sorting) : 0;
    }
}
