/*
 * Feed policy backed by the list that MomentListRequest loads and saves. Each getShowData call
 * merges a response into either the current items or the cached items and drops entries whose
 * lMomId repeats. When a response is present, it then writes the merged comments back to the cache
 * and sets every item's checked flag. insertIntoHead also prepends the new comment to the cached
 * list, so the cache follows what the feed shows.
 */
package com.duowan.bi.biz.discovery.other;

import android.util.Log;

import com.bytedance.bdtracker.MomentListRequest;
import com.duowan.bi.biz.discovery.bean.DiscoveryItem;
import com.duowan.bi.utils.CommentUtils;
import com.duowan.bi.wup.ZB.MomComment;
import com.duowan.bi.wup.ZB.MomentListRsp;
import com.ixtebex.lang.wup.DataFrom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 推荐信息流
 */

public class RecommendedMomentDataPolicy implements DataCachePolicy {
    /**
     * Exceptions from loading are printed and turned into null, unlike getShowData and
     * insertIntoHead, which call loadCachedList directly.
     */
    @Override
    public MomentListRsp getCacheData() {
        try {
            return MomentListRequest.loadCachedList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<DiscoveryItem> getShowData(DataFrom dataFrom, boolean isRefresh, List<DiscoveryItem> currentData, MomentListRsp data) {
        // 读取缓存数据
        MomentListRsp cacheData = MomentListRequest.loadCachedList();
        List<DiscoveryItem> showData = new ArrayList<>();
        // Refresh appends: current items stay first and new response items follow them in response
        // order.
        if (isRefresh) {
            if (currentData != null) {
                showData.addAll(currentData);
            }
            if (data != null) {
                ArrayList<MomComment> momCommentList = data.vMomCom;
                if (momCommentList != null) {
                    List<DiscoveryItem> netItemList = DiscoveryItem.toItems(momCommentList);
                    for (DiscoveryItem netItem : netItemList) {
                        // Response items with no comment or no tMoment are dropped and never
                        // shown.
                        MomComment momComment = netItem == null ? null : netItem.getComment();
                        if (momComment != null && momComment.tMoment != null) {
                            boolean isRepeated = false;
                            for (DiscoveryItem item : showData) {
                                // An item is a repeat when its lMomId matches one already in the
                                // list, but ad comments are always added and existing type-9 items
                                // never count as a match. Example: current ids [5, 6] and response
                                // ids [6, 7] give [5, 6, 7].
                                if (item != null && item.getComment() != null && item.getComment().tMoment != null
                                        && !CommentUtils.isItemType9(item) && !CommentUtils.isCommentAd(momComment)) {
                                    if (item.getComment().tMoment.lMomId == momComment.tMoment.lMomId) {
                                        isRepeated = true;
                                        Log.e("TAG_GG", "重复数据-" + item.getComment().tMoment.sContent);
                                        break;
                                    }
                                }
                            }
                            if (!isRepeated) {
                                showData.add(netItem);
                            }
                        }
                    }
                }
            }
            // With no cache the raw response is saved as is; otherwise the cached comments are
            // replaced by every comment in the merged list and lNextBeginId is taken from the
            // response. Nothing is saved when the response or its vMomCom is null.
            if (cacheData == null) {
                if (data != null) {
                    MomentListRequest.saveCachedList(data);
                }
            } else {
                if (data != null && data.vMomCom != null) {
                    if (cacheData.vMomCom == null) cacheData.vMomCom = new ArrayList<>();
                    cacheData.lNextBeginId = data.lNextBeginId;
                    cacheData.vMomCom.clear();
                    cacheData.vMomCom.addAll(DiscoveryItem.extractComments(showData));
                    MomentListRequest.saveCachedList(cacheData);
                }
            }
        } else {
            // Outside refresh the list starts from the cached items, not from currentData.
            if (cacheData != null)
                showData.addAll(DiscoveryItem.toItems(cacheData.vMomCom));
            if (data != null) {
                ArrayList<MomComment> momCommentList = data.vMomCom;
                // Only for a non-empty network response: every type-7 item is removed and, when
                // cached items remain, one fresh type-7 item is put at the head, ahead of the old
                // items.
                if (momCommentList != null && momCommentList.size() > 0 && dataFrom == DataFrom.Net) {
                    Iterator<DiscoveryItem> itr = showData.iterator();
                    while (itr.hasNext()) {
                        final DiscoveryItem item = itr.next();
                        if (item.getItemType() == 7) {
                            itr.remove();
                        }
                    }
                    if (showData.size() > 0) {
                        showData.add(0, new DiscoveryItem(7, null));
                    }
                }
            }
            if (data != null) {
                ArrayList<MomComment> momCommentList = data.vMomCom;
                if (momCommentList != null) {
                    List<DiscoveryItem> netItemList = DiscoveryItem.toItems(momCommentList);
                    // 第一个元素为信息流最后一个
                    Collections.reverse(netItemList);
                    for (DiscoveryItem netItem : netItemList) {
                        MomComment momComment = netItem == null ? null : netItem.getComment();
                        if (momComment != null && momComment.tMoment != null) {
                            // 移除重复数据
                            Iterator<DiscoveryItem> itr = showData.iterator();
                            // Only the first older copy with the same lMomId is removed before the
                            // new item is prepended, with the same type-9 and ad exceptions as the
                            // refresh path.
                            while (itr.hasNext()) {
                                final DiscoveryItem item = itr.next();
                                if (item != null && item.getComment() != null && item.getComment().tMoment != null
                                        && !CommentUtils.isItemType9(item) && !CommentUtils.isCommentAd(momComment)) {
                                    if (item.getComment().tMoment.lMomId == momComment.tMoment.lMomId) {
                                        itr.remove();
                                        break;
                                    }
                                }
                            }
                            showData.add(0, netItem);
                        }
                    }
                }
            }
            // Same cache write-back as in the refresh branch, using the merged list built here.
            if (cacheData == null) {
                if (data != null) {
                    MomentListRequest.saveCachedList(data);
                }
            } else {
                if (data != null && data.vMomCom != null) {
                    if (cacheData.vMomCom == null) cacheData.vMomCom = new ArrayList<>();
                    cacheData.vMomCom.clear();
                    cacheData.lNextBeginId = data.lNextBeginId;
                    cacheData.vMomCom.addAll(DiscoveryItem.extractComments(showData));
                    MomentListRequest.saveCachedList(cacheData);
                }
            }
        }
        // 全部标记为 true，刷新提示项的前一项（下标大于 0 时）标记为 false
        for (int i = 0; i < showData.size(); i++) {
            showData.get(i).setChecked(true);
            // (i - 1) > 0 means i >= 2: a type-7 item at index 3 unchecks index 2, while one at
            // index 1 leaves index 0 checked. Later iterations never revisit the earlier item, so
            // the false sticks.
            if (7 == showData.get(i).getItemType() && (i - 1) > 0) {
                showData.get(i - 1).setChecked(false);
            }
        }
        return showData;
    }

    @Override
    public List<DiscoveryItem> insertIntoHead(List<DiscoveryItem> orignal, DiscoveryItem element) {
        MomentListRsp cacheData = MomentListRequest.loadCachedList();
        List<DiscoveryItem> finalData = new ArrayList<>();
        if (orignal != null)
            finalData.addAll(orignal);
        if (element != null)
            finalData.add(0, element);
        // The result is the same copy-and-prepend as the default policy. The element's comment is
        // also prepended to the cached comments and saved, but nothing is cached when no cache
        // exists yet or the element has no comment.
        if (cacheData != null && element != null && element.getComment() != null) {
            // 同步缓存数据
            if (cacheData.vMomCom == null) {
                cacheData.vMomCom = new ArrayList<>();
            }
            cacheData.vMomCom.add(0, element.getComment());
            MomentListRequest.saveCachedList(cacheData);
        }
        return finalData;
    }
}
