/*
 * Builds the paged request for the tool main material list on the NORMAL address type, parsed as
 * ToolMainMaterialListRsp.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.ToolMainMaterialListRsp;
import com.duowan.bi.net.Address.AddressType;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class ToolMainMaterialListReq extends NetRequest<ToolMainMaterialListRsp> {
    private int page = 1;

    public ToolMainMaterialListReq(int page) {
        this.page = page;
    }

    @Override
    public void fillRequest(RequestParams params) {
        params.apiName = "apiBiMaterialAll_new.php";
        params.addressType = AddressType.NORMAL;
        // Page 1 alone sets a cache key, the API name. For other pages the key is left as
        // RequestParams had it.
        if (page == 1) {
            params.cacheKey = params.apiName;
        }
        params.putParam("page", page);
    }
}
