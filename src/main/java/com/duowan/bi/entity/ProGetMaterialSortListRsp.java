/*
 * One material section with an icon, name, type and URL, plus its own list of MaterialItem
 * entries.
 */
package com.duowan.bi.entity;

import com.bi.basesdk.pojo.MaterialItem;

import java.io.Serializable;
import java.util.List;

public class ProGetMaterialSortListRsp implements Serializable {
    public String icon;
    public String name;
    public String type;
    public String url;
    public List<MaterialItem> list;
}
