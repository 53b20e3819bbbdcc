/*
 * Holds a total count, a page count and a list of EmoticonMakerBean entries.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GetEmoticonMakerListRsp implements Serializable {
    public int totalCount;
    public int totalPageCount;
    public ArrayList<EmoticonMakerBean> list;
}
