/*
 * Requests one page of materials, filtered by type, by keyword, or by both.
 */
package com.duowan.bi.proto;

import android.text.TextUtils;

import com.duowan.bi.entity.PhotoSubDetailRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class PhotoSubDetailRequest extends NetRequest<PhotoSubDetailRsp> {
    private String keyword;
    private String type;
    private int page;

    public PhotoSubDetailRequest(String keyword, String type, int page) {
        this.keyword = keyword;
        this.type = type;
        this.page = page;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "apiMaterial.php";
        // The key starts out null, and the type and keyword checks below decide its final value.
        requestParams.cacheKey = null;
        requestParams.putParam("page", page);
        if (!TextUtils.isEmpty(type)) {
            requestParams.putParam("type", type);
            // With a type and page 1 or lower, the key becomes "ProPhotoSubjectDetail_type_" plus
            // the type; later pages stay uncached.
            requestParams.cacheKey = page <= 1? ("ProPhotoSubjectDetail_type_"  + type) : null;
        }
        if (!TextUtils.isEmpty(keyword)) {
            requestParams.putParam("keyword", keyword);
            // A keyword always clears the key, even when a type set one. For example, type "a"
            // with keyword "x" on page 1 ends with a null key.
            requestParams.cacheKey = null;
        }
        requestParams.putParam("funcName", "getMaterialList");
    }
}
