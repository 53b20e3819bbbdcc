/*
 * Exception that carries the HTTP status of a failed request; toString appends that status.
 */
package com.yy.network.wup;

/**
 * Http 请求没有成功返回时抛出，mRespCode 为响应码。
 */
public class HttpResponseCodeException extends Exception{
    /**
     * 没有拿到响应码时为 -1。
     */
    public int mRespCode = -1;

    @Override
    public String toString() {
        return super.toString() + ", mRespCode:" + mRespCode;
    }
}
