/*
 * Holds a total count, a page count and a list of EmoticonMsgListItem entries.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.List;

public class GetEmoticonMsgListRsp implements Serializable {
    public int totalCount;
    public int totalPageCount;
    public List<EmoticonMsgListItem> list;
}
