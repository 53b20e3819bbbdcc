package com.dralavo.davinci.editor.module;

import com.dralavo.davinci.editor.module.exception.DeException;

import org.jetbrains.annotations.NotNull;

/**
 * 提供给外部调用使用的回调函数
 *
 */
public interface ModuleCallback<T> {

    /**
     * 正常返回，有可能是空数据
     */
    void onResponse(T t);

    /**
     * 请求发生错误
     *
     * @param error 错误信息
     */
    void onError(@NotNull DeException error);
}
