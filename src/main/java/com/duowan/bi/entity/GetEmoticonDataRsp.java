/*
 * Holds a total count, a page count and a list of EmoticonBeanRsp items.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GetEmoticonDataRsp implements Serializable  {
    public int totalCount;
    public int totalPageCount;
    public ArrayList<EmoticonBeanRsp> list;
}
