/*
 * Gives each task outcome a fixed integer: zero for success, and values from -20000 downward for
 * each failure kind.
 */
package com.ixtebex.lang.wup;

public enum ResponseCode {
    /** 请求成功 */
    SUCCESS(0),
    /** 构建请求错误 */
    ERR_BUILD(-20000),
    /** 请求失败 */
    ERR_REQUEST(-20001),
    /** wup解析错误 */
    ERR_PARSE(-20002),
    /** 输入错误 */
    ERR_INPUT(-20003),
    /** 未知错误，一般是请求过程中的异常 */
    ERR_UNKNOW(-20004),
    /** 网络不可用 */
    ERR_NET_NULL(-20005);

    public int value;

    private ResponseCode(int value){
        this.value = value;
    }
}
