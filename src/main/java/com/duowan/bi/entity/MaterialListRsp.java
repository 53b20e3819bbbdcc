/*
 * One page of MaterialItem entries with the total item and page counts, plus the list of
 * MaterialCategory entries.
 */
package com.duowan.bi.entity;

import com.bi.basesdk.pojo.MaterialItem;

import java.io.Serializable;
import java.util.List;

public class MaterialListRsp implements Serializable {
    public int totalCount;
    public int totalPageCount;
    public List<MaterialItem> list;
    public List<MaterialCategory> category;
}
