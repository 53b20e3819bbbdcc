/*
 * Wrapped request that calls ckDeviceInfo on commom/apiMaterial.php. Its only other parameter is
 * the device id from CommonUtils.getHdid2, read when fillRequest runs rather than at construction.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.CheckDeviceInfoRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.utils.CommonUtils;

/**
 * funcName=ckDeviceInfo
 */
public class CheckDeviceInfoRequest extends NetRequest<CheckDeviceInfoRsp> {


    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "commom/apiMaterial.php";
        requestParams.wrapped = true;
        requestParams.putParam("funcName", "ckDeviceInfo");
        requestParams.putParam("device_id", CommonUtils.getHdid2());
    }
}
