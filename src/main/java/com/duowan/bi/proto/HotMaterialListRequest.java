/*
 * Fetches a page of the top-ranked material list, sending the app version name and the Android
 * platform with it.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.HotMaterialListRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.utils.CommonUtils;

public class HotMaterialListRequest extends NetRequest<HotMaterialListRsp> {

    private int page;

    public HotMaterialListRequest(int page) {
        this.page = page;
    }

    @Override
    public void fillRequest(RequestParams params) {
        params.apiName = "apiHot.php";
        // Pages 1 and below share the fixed key hot_material_list, and any later page gets null. A
        // page 0 request therefore lands on the same key as page 1.
        params.cacheKey = page <= 1 ? "hot_material_list" : null;
        params.putParam("page", page);
        params.putParam("version", CommonUtils.getPackageInfo3().versionName);
        params.putParam("funcName", "getTopRank");
        params.putParam("os", "Android");
    }


}
