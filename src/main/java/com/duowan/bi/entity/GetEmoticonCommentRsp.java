/*
 * Holds a total count, a page count and a list of EmoticonCommentBean entries.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GetEmoticonCommentRsp  implements Serializable{
    public int totalCount;
    public int totalPageCount;
    public ArrayList<EmoticonCommentBean> list;
}
