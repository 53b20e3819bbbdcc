package com.bi.minivideo.main.expression;

import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;

/**
 * 下载的回调
 */
public interface DownloadCallback extends ResponseListener, ResponseErrorListener, ProgressListener, ValueCallback2 {
}
