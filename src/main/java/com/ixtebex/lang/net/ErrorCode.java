/*
 * Defines the int result codes written into ProtoResult.code: DEFAULT_CODE is positive and stays
 * when no fetch sets a code, and every failure code is negative.
 */
package com.ixtebex.lang.net;

/**
 * 异常错误码定义
 *
 */
public class ErrorCode {

    public static int DEFAULT_CODE = 50000;
    /**
     * 网络类型为NULL
     */
    public static int NO_NETWORK = -50001;

    /**
     * 请求异常
     */
    public static int REQUEST_ERROR = -50002;

    /**
     * 非成功的返回码
     */
    public static int HTTP_ERROR = -50003;

    /**
     * 响应处理时异常
     */
    public static int RESPONSE_ERROR = -50004;

}
