/*
 * Wrapped request for GetDouTuFigureMaterial with Fuchuang fixed to "1" and a constant cache key
 * that is the same on every call.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.DouTuHotImgSortRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class DouTuHotImgSortRequest extends NetRequest<DouTuHotImgSortRsp> {
	@Override
	public void fillRequest(RequestParams requestParams) {
		requestParams.apiName = "doutu/apiDoutu.php";
		requestParams.wrapped = true;
		requestParams.putParam("funcName", "GetDouTuFigureMaterial");
		requestParams.putParam("Fuchuang", "1");
		requestParams.cacheKey =  "GetDouTuFigureMaterial";		// 添加缓存
	}
}
