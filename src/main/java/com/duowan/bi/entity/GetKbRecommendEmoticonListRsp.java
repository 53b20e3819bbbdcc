/*
 * One page of KbRecommendEmoticonPkg entries, with the total item and page counts.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GetKbRecommendEmoticonListRsp implements Serializable {
    public int totalCount;
    public int totalPageCount;
    public ArrayList<KbRecommendEmoticonPkg> list;
}
