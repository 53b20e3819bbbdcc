package com.bi.baseapi.service.image;

/**
 * 应该抽象输入底层类型
 * 比如本地文件地址，或者远端地址
 */
public interface ImageSource {

}
