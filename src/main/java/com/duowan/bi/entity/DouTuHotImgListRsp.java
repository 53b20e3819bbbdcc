/*
 * Paged response: total item and page counts plus this page's hot images.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.List;

public class DouTuHotImgListRsp implements Serializable {
    public int totalCount;

    public int totalPageCount;

    public List<DouTuHotImg> list;
}
