/*
 * Unwrapped POST to getimg_v2.php that sends a type plus a string map serialized as JSON under
 * "data". The addressType string picks the AddressType, and the three video-style kinds also get
 * 60 for the connect, read and write timeouts. The value passed as screenId is stored in sourceUrl
 * and sent as the access token.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetImageRsp;
import com.duowan.bi.net.Address.AddressType;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetImageRequest extends NetRequest<GetImageRsp> {
    private String type;
    private Map<String, String> params;
    private String addressType; // 请求类型，当前针对视频生成设置超时时间
    private String sourceUrl;


    public GetImageRequest(String type, Map<String, String> params,String addressType) {
        this(type, params, addressType, null);
    }

    public GetImageRequest(String type, Map<String, String> params, String addressType, String screenId) {
        this.type = type;
        // A null map becomes an empty HashMap, so "data" is then sent as "{}".
        this.params = params == null ? new HashMap<>() : params;
        this.addressType = addressType;
        this.sourceUrl = screenId;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "getimg_v2.php";
        requestParams.method = RequestMethod.POST;
        requestParams.wrapped = false;
        // NORMAL is set first, so an unknown or null addressType still ends up NORMAL; the last
        // NORMAL branch only repeats this.
        requestParams.addressType = AddressType.NORMAL;

        // 若为视频生成，则设置60s超时
        if (AddressType.VIDEO.toString().equals(addressType)) {
            requestParams.addressType = AddressType.VIDEO;
            requestParams.connectTimeout = 60;
            requestParams.readTimeout = 60;
            requestParams.writeTimeout = 60;
        }else if (AddressType.PAY_VIDEO.toString().equals(addressType)) {
            requestParams.addressType = AddressType.PAY_VIDEO;
            requestParams.connectTimeout = 60;
            requestParams.readTimeout = 60;
            requestParams.writeTimeout = 60;
        }else if (AddressType.MATERIAL_H5.toString().equals(addressType)) {     // H5模板生成视频请求
            requestParams.addressType = AddressType.MATERIAL_H5;
            requestParams.connectTimeout = 60;
            requestParams.readTimeout = 60;
            requestParams.writeTimeout = 60;

        } else if (AddressType.SLOW.toString().equals(addressType)) {
            requestParams.addressType = AddressType.SLOW;
        }else if (AddressType.NORMAL.toString().equals(addressType)) {
            requestParams.addressType = AddressType.NORMAL;
        }


        requestParams.accessToken=sourceUrl;   // access token 保存  发送

        JSONObject data = new JSONObject(params);
        requestParams.putParam("type", type);
        requestParams.putParam("data", data.toString());

    }
}
