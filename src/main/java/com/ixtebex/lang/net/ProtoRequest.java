/*
 * Base for one HTTP request. Each instance owns a RequestConfig, which subclasses fill in prepare;
 * both call classes invoke prepare before every fetch. Decoded results are placed in netData and
 * cacheData.
 */
package com.ixtebex.lang.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Http请求参数
 */
public abstract class ProtoRequest<T> {

    // 请求的配置
    RequestConfig config;

    {
        config = new RequestConfig();
    }

    // ProtoRequest的子类需要重写Prepare方法，用于初始化config和params
    public abstract void prepare(RequestConfig config);

    /**
     * 服务端数据
     */
    T netData;

    /**
     * 缓存上的数据
     */
    T cacheData;

    @SuppressWarnings("unchecked")
    Class<T> getDataType() {
        // Reads the first type argument of this object's direct superclass, e.g. Foo for a class
        // declared extends ProtoRequest<Foo>; a non-generic direct superclass, or an argument that
        // is not a plain Class such as List<Foo>, gives null.
        Type superclass = getClass().getGenericSuperclass();

        if (!(superclass instanceof ParameterizedType)) {
            return null;
        }

        Type[] types = ((ParameterizedType) superclass).getActualTypeArguments();
        if (types.length > 0) {
            if (types[0] instanceof Class) {
                return (Class<T>) types[0];
            }
            return null;
        }
        return null;

    }

}
