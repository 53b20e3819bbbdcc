/*
 * Result codes placed on a WupResponse: SUCCESS is 0, and every error is negative, from -20000 to
 * -20005.
 */
package com.yy.network.wup;

public enum ResponseCode {

  /** 无任何异常情况 */
  SUCCESS(0),
  /** 加工函数异常 */
  ERR_BUILD(-20000),
  /** 请求异常 */
  ERR_REQUEST(-20001),
  /** 回包解析异常 */
  ERR_PARSE(-20002),
  ERR_INPUT(-20003),
  /** 未知错误 */
  ERR_UNKNOW(-20004),
  /** 没有网络错误 */
  ERR_NET_NULL(-20005);

  public int value;

  ResponseCode(int value) {
    this.value = value;
  }
}
