/*
 * GET request that fetches list data by listid through GetDouTuListidData.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetDouTuListidDataRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;

public class DouTuListidDataRequest extends NetRequest<GetDouTuListidDataRsp> {

    /**
     * The null initializer is always replaced by the constructor argument, which may itself be
     * null.
     */
    private String listId = null;

    public DouTuListidDataRequest(String listId) {
        this.listId = listId;
    }

	@Override
	public void fillRequest(RequestParams requestParams) {
		requestParams.apiName = "doutu/apiDoutu.php";
        requestParams.method = RequestMethod.GET;
		requestParams.putParam("listid", listId);
		requestParams.putParam("funcName", "GetDouTuListidData");

	}

}
