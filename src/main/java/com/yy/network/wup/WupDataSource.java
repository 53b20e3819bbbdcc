/*
 * Base type for the cache and network sources. store is a no-op unless overridden. buildResponse
 * gathers the requests into one WupResponse and lets each request configure its info. When
 * NetworkUtils2.isEnabled(), it rejects any request missing a servant or function name.
 */
package com.yy.network.wup;

import android.text.TextUtils;

import com.duowan.jce.wup.UniPacket;
import com.yy.network.util.NetworkUtils2;

public abstract class WupDataSource<T> {
  public void store(RequestInfo info, int code, UniPacket packet) {}

  public static WupResponse buildResponse(WupRequest<?>... requests) throws Exception {
    WupResponse response = new WupResponse();
    for (WupRequest<?> request : requests) {
      response.addRequest(request);
      request.configure(request.info);
      if (NetworkUtils2.isEnabled() && (TextUtils.isEmpty(request.info.servantName) || TextUtils.isEmpty(request.info.funcName)))
        throw new IllegalArgumentException("协议配置异常,方法名或函数名不能为空" + request.getClass().getSimpleName());
    }
    return response;
  }
}
