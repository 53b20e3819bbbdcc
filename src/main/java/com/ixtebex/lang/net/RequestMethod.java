/*
 * Lists the two HTTP methods; anything other than GET is sent as a form POST.
 */
package com.ixtebex.lang.net;

/**
 * 请求方法
 */
public enum RequestMethod {
    POST, GET
}
