/*
 * One page of RecommendEmotionBean entries, with the total item and page counts.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.List;

public class GetRecommendEmotionRsp implements Serializable {
    public int totalCount;
    public int totalPageCount;

    public List<RecommendEmotionBean> list;
}
