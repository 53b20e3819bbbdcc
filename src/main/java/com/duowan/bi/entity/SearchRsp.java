/*
 * One page of search results as MaterialItem entries, with the total item and page counts.
 */
package com.duowan.bi.entity;

import com.bi.basesdk.pojo.MaterialItem;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchRsp implements Serializable {
    public int totalCount;
    public int totalPageCount;
    public ArrayList<MaterialItem> list;

}
