/*
 * Callback contract for a typed response, with three distinct failure paths.
 */
package com.yy.mobile.http;

public interface IResponseCallback<T> {
    /**
     * 网络,接口错误
     * @param error
     */
    void onRequestFailure(RequestError error);

    void onFailure();

    void onResultFailure(int code, String message);

    void onSuccess(T response);
}
