/*
 * HTTP verbs for NetRequestTask; anything other than GET is sent as a form POST.
 */
package com.duowan.bi.net;

/**
 * 请求方式
 */
public enum RequestMethod {
    POST,GET
}
