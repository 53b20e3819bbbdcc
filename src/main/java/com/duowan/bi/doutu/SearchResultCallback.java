/*
 * Handles a material search response by updating the activity's header materials and page count,
 * then always refreshes the search view for keyword. The activity and keyword fields must be set
 * before the result arrives.
 */
package com.duowan.bi.doutu;

import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.entity.SearchRsp;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.SearchRequest;

import java.util.ArrayList;

class SearchResultCallback implements ResultCallback {
    EmoticonSearchActivity activity;
    String keyword;

    @Override
    public void onResult(NetResult result) {
        SearchRsp rsp = result.getData(SearchRequest.class);
        // An empty non-null list changes nothing, while a null list clears the header; a failure
        // also clears it, unless the cause is no network, which keeps the earlier materials.
        if (result.code >= ErrorCode.CODE_OK && rsp != null) {
            ArrayList<MaterialItem> data = rsp.list;
            if (data == null) {
                activity.headerView.setMaterialData(null);
            } else if (data != null && data.size() > 0) {
                activity.materialPage = rsp.totalPageCount;
                activity.headerView.setMaterialData(rsp.list);
            }
        } else {
            if (result.code != ErrorCode.ERR_NO_NETWORK) {
                activity.headerView.setMaterialData(null);
            }
        }

        activity.updateSearchView(this.keyword);
    }
}
