/*
 * Feed policy that builds display lists with no caching: a refresh appends the response's items
 * after the current ones, any other call shows only the response's items, and head insertion
 * prepends to a copy of the given list.
 */
package com.duowan.bi.biz.discovery.other;

import com.duowan.bi.biz.discovery.bean.DiscoveryItem;
import com.duowan.bi.wup.ZB.MomComment;
import com.duowan.bi.wup.ZB.MomentListRsp;
import com.ixtebex.lang.wup.DataFrom;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 默认信息流数据策略
 */

public class DefaultMomentDataPolicy implements DataCachePolicy {
    @Override
    public List<DiscoveryItem> getShowData(DataFrom dataFrom, boolean isRefresh, List<DiscoveryItem> currentData, MomentListRsp data) {
        List<DiscoveryItem> showData = new ArrayList<>();
        // Refresh keeps the current items in order and adds the converted response items after
        // them; null inputs add nothing.
        if (isRefresh) {
            if (currentData != null) {
                showData.addAll(currentData);
            }
            if (data != null) {
                ArrayList<MomComment> momCommentList = data.vMomCom;
                if (momCommentList != null) {
                    showData.addAll(DiscoveryItem.toItems(momCommentList));
                }
            }
        } else {
            // Outside refresh, currentData is not read, so the result holds only the response
            // items, or is empty when data or its vMomCom is null.
            if (data != null) {
                ArrayList<MomComment> momCommentList = data.vMomCom;
                if (momCommentList != null) {
                    showData.addAll(0, DiscoveryItem.toItems(momCommentList));
                }
            }
        }
        return showData;
    }

    @Override
    public List<DiscoveryItem> insertIntoHead(List<DiscoveryItem> orignal, DiscoveryItem element) {
        // A new list is built, so the caller's list is left as it was; a null element just yields
        // a copy.
        List<DiscoveryItem> finalData = new ArrayList<>();
        if (orignal != null)
            finalData.addAll(orignal);
        if (element != null)
            finalData.add(0, element);
        return finalData;
    }

    @Override
    public MomentListRsp getCacheData() {
        // No cache is kept, so this returns null.
        return null;
    }
}
