/*
 * Paged material response: total pages, total items and the material items of the current page.
 */
package com.duowan.bi.entity;

import com.bi.basesdk.pojo.MaterialItem;

import java.io.Serializable;
import java.util.List;

public class BiMaterialAllRsp implements Serializable {

    public int totalPageCount;
    public int totalCount;
    public List<MaterialItem> list;
}
