/*
 * Base for ApiRequest subclasses, supplying an empty prepare and the shared TuKuApi from
 * ApiHolder.
 */
package com.duowan.bi.net;

import com.bytedance.bdtracker.ApiRequest;

/**
 * 新接口请求关联类
 */
public abstract class BaseApiRequest<T>  extends ApiRequest<T> {

    @Override
    public void prepare() {
    }

    protected TuKuApi getApi() {
        return ApiHolder.getApi();
    }
}
