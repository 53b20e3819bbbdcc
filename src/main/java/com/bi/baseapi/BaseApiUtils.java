package com.bi.baseapi;

/**
 * base-api模块的工具类。
 */
public final class BaseApiUtils {
}
