/*
 * One page of PhotoSubDetailUnit entries under the field name list, with the total item and page
 * counts.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.List;

public class PhotoSubDetailRsp implements Serializable {
    public int totalPageCount;
    public int totalCount;
    public List<PhotoSubDetailUnit> list;


}
