/*
 * Outcome of one download: the file, a success flag that defaults to false, and any exception.
 * toString joins all three for logging and prints null for unset parts.
 */
package com.duowan.bi.entity;

import java.io.File;
import java.io.Serializable;

/**
 * 下载Bean
 */
public class DownloadResult implements Serializable {
    // 下载的文件
    public File file;

    // 下载结果，true：下载成功 false：下载失败
    public boolean res = false;

    // 下载异常信息
    public Exception exception;

    @Override
    public String toString() {
        return "res:" + res + " file:" + file + " exception:" + exception;
    }
}
