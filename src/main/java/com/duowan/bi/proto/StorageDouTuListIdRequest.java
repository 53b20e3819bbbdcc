/*
 * Posts a list id and a message to the StorageDouTuListId function of the doutu API and parses a
 * StorageDouTuListIdRsp.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.StorageDouTuListIdRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;

public class StorageDouTuListIdRequest extends NetRequest<StorageDouTuListIdRsp> {
    private String listId;
    private String msg;

    public StorageDouTuListIdRequest(String listId, String msg) {
        this.listId = listId;
        this.msg = msg;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiDoutu.php?funcName=StorageDouTuListId";
        requestParams.method = RequestMethod.POST;
        requestParams.putParam("listId", listId);
        requestParams.putParam("sMsg", msg);
        // lUid is sent only when both a profile and its tId exist. Otherwise the request is still
        // sent, just without lUid.
        if (UserModel.getProfile() != null && UserModel.getProfile().tId != null)
            requestParams.putParam("lUid", UserModel.getProfile().tId.lUid);
    }

}
