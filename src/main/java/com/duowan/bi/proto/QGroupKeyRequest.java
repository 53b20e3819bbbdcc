/*
 * Requests apiConfig.php with no parameters and no cache key; the reply is typed as QGroupKeyRsp.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.QGroupKeyRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class QGroupKeyRequest extends NetRequest<QGroupKeyRsp> {

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiConfig.php";
    }
}
