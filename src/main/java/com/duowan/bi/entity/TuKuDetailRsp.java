/*
 * Serializable paged response carrying a list of TuKuDetail items with the total page and item
 * counts.
 */
package com.duowan.bi.entity;

import com.duowan.bi.materiallibrary.bean.TuKuDetail;

import java.io.Serializable;
import java.util.List;

public class TuKuDetailRsp implements Serializable {
    public List<TuKuDetail> list;
    public int totalPageCount;
    public int totalCount;
}
