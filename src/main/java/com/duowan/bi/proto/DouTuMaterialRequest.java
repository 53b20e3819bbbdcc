/*
 * Request for GetDouTuMaterial with a fixed cache key. It reuses DouTuHotImgSortRsp as its reply
 * type and, unlike DouTuHotImgSortRequest, is not marked wrapped.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.DouTuHotImgSortRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class DouTuMaterialRequest extends NetRequest<DouTuHotImgSortRsp> {
	@Override
	public void fillRequest(RequestParams requestParams) {
		requestParams.apiName = "doutu/apiDoutu.php";

        requestParams.cacheKey =  "get_doutu_material";		// add cache
		requestParams.putParam("funcName", "GetDouTuMaterial");
	}
}
