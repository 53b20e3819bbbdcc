/*
 * Client result codes: 1 is success, and values near -50000 mark local failures before or during
 * HTTP.
 */
package com.duowan.bi.net;

/**
 * 统一处理客户端相关错误码
 */
public class ErrorCode {
    public static int CODE_OK = 1;
    public static int ERR_DEFAULT = -50000;
    public static int ERR_NO_NETWORK = -50001;
    public static int ERR_BUILD_REQUEST = -50002;
    public static int ERR_HTTP = -50003;
    public static int ERR_EXCEPTION = -50004;
}
