/*
 * One page of KbRecommendEmoticon items, with the total item and page counts.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GetKbRecommendEmoticonDetailRsp implements Serializable {
    public int totalCount;
    public int totalPageCount;
    public ArrayList<KbRecommendEmoticon> list;
}
