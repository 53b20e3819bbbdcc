/*
 * Static helpers: a connectivity check based on NetworkTypeUtils' type code, access to
 * HttpMaster's OkHttp client, and a static flag reader.
 */
package com.yy.network.util;

import com.bytedance.bdtracker.NetworkTypeUtils;
import com.yy.network.http.HttpMaster;

import okhttp3.OkHttpClient;

public class NetworkUtils2 {

  /**
   * Starts false, as Java does for a static boolean.
   */
  private static boolean enabled;

  /**
   * A type of -1 or 5 from NetworkTypeUtils.getNetworkType counts as no network.
   */
  public static boolean isNetworkAvailable() {
    int type = NetworkTypeUtils.getNetworkType();
    return type != -1 && type != 5;
  }

  /**
   * Requires no init, because HttpMaster builds this client on each call.
   */
  public static OkHttpClient getHttpClient() {
    return HttpMaster.INSTANCE.getHttpClient();
  }

  public static boolean isEnabled() {
    return enabled;
  }
}
