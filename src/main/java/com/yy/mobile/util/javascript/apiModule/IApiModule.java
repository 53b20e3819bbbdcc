/*
 * Contract for modules callable from JavaScript: a named method runs with a string parameter,
 * returns a string at once and may report later through IJSCallback.
 */
package com.yy.mobile.util.javascript.apiModule;

import android.content.Context;

/**
 * 基础模块， 所有 API 组件必须实现此接口
 *
 */
public interface IApiModule {

  /**
   * JavaScriptInterface passes null when the page gave no callback name.
   */
  public interface IJSCallback
  {
	  /**
	 * @param result 返回的数据
	 */
	void invokeCallback(String result);
  }


  public interface IApiMethod
  {
    String methodName();

    /**
     * @param param 请求参数
     * @param callback 调用返回值回掉接口
     * @param context 上下文实例
     * @return 返回值
     */
    String invoke(String param,IJSCallback callback,Context context);
  }

  /**
   * @param name 方法名称
   * @param param 请求参数
   * @param callback 调用返回值回掉接口
   * @return 返回值
   */
  String invoke(String name,String param,IJSCallback callback);

  /**
   * 返回模块名称
   * @return 返回名称
   */
  String moduleName();

  /**
   * 释放资源
   */
  void release();
}
