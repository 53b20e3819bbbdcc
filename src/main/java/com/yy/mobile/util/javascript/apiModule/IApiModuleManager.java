/*
 * Contract for a registry of API modules keyed by module name; JavaScriptInterface calls getModule
 * on every invoke and treats null as an unknown module.
 */
package com.yy.mobile.util.javascript.apiModule;

public interface IApiModuleManager {

  /**
   * 添加 api 模块
   * @param module api 模块
   */
  void addModule(IApiModule module);

  /**
   * 根据模块名称移除模块
   * @param moduleName 模块名称
   */
  void removeModuleByName(String moduleName);

  /**
   * 清除模块
   * @param module 要清除的模块
   */
  void removeModule(IApiModule module);

  /**
   * 根据模块名称返回 api 模块
   * @param moduleName 模块名称
   * @return 返回 api 模块实例
   */
  IApiModule getModule(String moduleName);

}
