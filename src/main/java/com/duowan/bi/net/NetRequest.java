/*
 * prepare hands the shared params object to fillRequest. getResponseType reads T by reflection
 * from the subclass's declaration, and getDataType turns Void into null. fetch returns whichever
 * of the two stored results matches the source asked for, cast to T without a check.
 */
package com.duowan.bi.net;

import com.ixtebex.lang.wup.DataFrom;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * One HTTP form request of the JSON API. A subclass names its result type as T and fills in its
 * api, method and form fields in fillRequest; NetRequestTask sends it and keeps the parsed result
 * here, apart for what came from the net and what came from the cache.
 */
public abstract class NetRequest<T> {

    final RequestParams params = new RequestParams();
    // 网络返回的结果
    Object parsedResult;
    // 缓存读出的结果
    Object cachedResult;

    /**
     * 填充协议参数
     */
    public abstract void fillRequest(RequestParams requestParams);

    void prepare(RequestParams requestParams) {
        fillRequest(requestParams);
    }

    /**
     * The type of T, taken from the subclass's declaration (e.g. NetRequest&lt;GetImageRsp&gt;).
     */
    Type getResponseType() {
        Class<?> cls = getClass();
        // Walks up to the class that extends NetRequest directly, since only that declaration
        // names T. Example: for A extends B and B extends NetRequest<Foo>, the loop stops at B and
        // returns Foo. That class must give T a concrete type; extending the raw NetRequest makes
        // the ParameterizedType cast throw.
        while (cls.getSuperclass() != NetRequest.class) {
            cls = cls.getSuperclass();
        }
        return ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /**
     * The type of the "data" field of a wrapped answer; null when the request expects none (T is Void).
     */
    Type getDataType() {
        Type type = getResponseType();
        return type == Void.class ? null : type;
    }

    @SuppressWarnings("unchecked")
    public T fetch(DataFrom from) {
        // Any DataFrom other than Cache returns the network result. Each result is null until
        // NetRequestTask stores it.
        return (T) (from == DataFrom.Cache ? cachedResult : parsedResult);
    }
}
