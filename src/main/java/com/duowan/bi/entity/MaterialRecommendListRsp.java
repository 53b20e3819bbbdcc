/*
 * Wraps a list of MaterialItem entries from the base SDK.
 */
package com.duowan.bi.entity;

import com.bi.basesdk.pojo.MaterialItem;

import java.io.Serializable;
import java.util.List;

public class MaterialRecommendListRsp implements Serializable {
    public List<MaterialItem> list;
}
