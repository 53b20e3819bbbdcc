/*
 * Plain holder for a response's headers, message, status code and expiry time, which defaults to
 * -1.
 */
package com.bytedance.bdtracker;

import java.util.Map;

public class ResponseInfo {
    public Map<String,String> headers;
    public String message;
    public int statusCode;
    public long expireTime = -1;
}
