/*
 * Holds a total count, a page count and a list of MixImageItem entries.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.List;

public class GetChristmasCapRsp implements Serializable {
    public int totalCount;
    public int totalPageCount;
    public List<MixImageItem> list;
}
