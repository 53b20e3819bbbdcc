package com.duowan.bi.net;

import com.bytedance.bdtracker.kw0;

/**
 * 新接口请求关联类
 */
public abstract class BaseApiRequest<T>  extends kw0<T> {

    @Override
    public void a() {
    }

    protected TuKuApi getApi() {
        return ApiHolder.getApi();
    }
}
