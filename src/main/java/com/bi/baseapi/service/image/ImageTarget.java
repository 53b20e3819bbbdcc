package com.bi.baseapi.service.image;

/**
 * 应该抽输出底层类型
 * 比如 Imageview 或者 Task等
 *
 * @param <T>
 */
public interface ImageTarget<T> {

}
