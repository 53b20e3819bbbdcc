/*
 * Lazily creates one TuKuApi through HttpMaster on the first getApi call and reuses it afterward.
 */
package com.duowan.bi.net;

import com.yy.network.http.HttpMaster;

/**
 * 获取 api 接口
 */
public class ApiHolder {

    public static TuKuApi api;

    public static TuKuApi getApi() {
        if (api == null) {
            api = HttpMaster.INSTANCE.createApi(TuKuApi.class);
        }
        return api;
    }
}
