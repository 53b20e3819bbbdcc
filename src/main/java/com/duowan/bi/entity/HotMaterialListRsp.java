/*
 * One page of MaterialItem entries from the base SDK, with the total item and page counts.
 */
package com.duowan.bi.entity;

import com.bi.basesdk.pojo.MaterialItem;

import java.io.Serializable;
import java.util.List;

public class HotMaterialListRsp implements Serializable {
    public int totalCount;
    public int totalPageCount;
    public List<MaterialItem> list;
}
