/*
 * Requests material lists: the general list when no name is given, or the data for one named
 * material. The page size defaults to 6. fetch runs the request with null as the first argument
 * and the caller's cache policy.
 */
package com.duowan.bi.proto;

import android.text.TextUtils;

import com.duowan.bi.entity.MaterialListDataRsp;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.ixtebex.lang.wup.CachePolicy;

public class MaterialListDataRequest extends NetRequest<MaterialListDataRsp> {
    private String name;
    private int page = 1;
    private int num = 6;

    public MaterialListDataRequest(String name, int page) {
        this(name, page, 6);
    }

    public MaterialListDataRequest(String name, int page, int num) {
        this.name = name;
        this.page = page;
        this.num = num;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "commom/apiAutoMakeMaterial.php";
        // A null name is replaced by "" and written back to the field, so the emptiness checks
        // below always see a non-null string.
        name = name == null ? "" : name;
        // The cache key is set only for an unnamed request. Page 1 gets "-GetMaterialList-" with
        // nothing appended, because the name is empty, and any other page gets null. A named
        // request leaves the key as it already was.
        if (TextUtils.isEmpty(name)) requestParams.cacheKey = (this.page == 1 ? "-GetMaterialList-" + name : null);
        // An empty name selects GetMaterialList and sends no "name" parameter; any other name
        // selects MaterialListData and sends it.
        if (TextUtils.isEmpty(name)) {
            requestParams.putParam("funcName", "GetMaterialList");
        } else {
            requestParams.putParam("funcName", "MaterialListData");
            requestParams.putParam("name", name);
        }
        requestParams.putParam("num", this.num);
        requestParams.putParam("page", this.page);
        requestParams.putParam("Fuchuang", 1);
    }

    public static void fetch(String name, int page, CachePolicy cachePolicy, ResultCallback resultCallback) {
        MaterialListDataRequest request = new MaterialListDataRequest(name, page);
        HttpRequests.newRequest(null, request).execute(cachePolicy, resultCallback);
    }
}
