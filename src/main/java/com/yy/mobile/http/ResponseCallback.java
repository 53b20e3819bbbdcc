/*
 * No-op implementation of IResponseCallback; subclasses override only the callbacks they need, and
 * the rest do nothing.
 */
package com.yy.mobile.http;

/**
 * 如果IResponseCallback接口不满足需求、可继承该实现类，经过对IResponseCallback接口扩展
 */
public class ResponseCallback<T> implements IResponseCallback<T> {

    @Override
    public void onResultFailure(int result, String msg) {

    }

    @Override
    public void onRequestFailure(RequestError error) {

    }

    @Override
    public void onSuccess(T t) {

    }

    @Override
    public void onFailure() {

    }
}
