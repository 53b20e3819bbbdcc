/*
 * One page of MaterialUser entries, with the total item and page counts.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.List;

public class MaterialUsedHistoryRsp implements Serializable {
    public int totalCount;
    public int totalPageCount;
    public List<MaterialUser> list;

}
