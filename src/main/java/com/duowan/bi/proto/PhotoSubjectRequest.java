/*
 * Requests the material category list. The page field is used only to choose the cache key: page 1
 * or lower uses "photo_subject_list". The page number itself is never sent.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.PhotoSubjectRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class PhotoSubjectRequest extends NetRequest<PhotoSubjectRsp> {
	private int page;
	@Override
	public void fillRequest(RequestParams requestParams) {
		requestParams.apiName = "apiMaterial.php";
		requestParams.cacheKey = page <= 1? "photo_subject_list" : null;
		requestParams.putParam("funcName", "getMaterialCateList");
	}
}
