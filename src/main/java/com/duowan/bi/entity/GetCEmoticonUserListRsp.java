/*
 * Holds a total count, a page count and a list of EmoticonCollectorRsp items.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.List;

public class GetCEmoticonUserListRsp implements Serializable {
    public int totalCount;
    public int totalPageCount;
    public List<EmoticonCollectorRsp> list;

}
