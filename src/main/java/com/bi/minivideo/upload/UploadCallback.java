package com.bi.minivideo.upload;

/**
 * Receives upload results. Request and result are typed by the implementation; the service in this
 * package ignores both.
 */
public interface UploadCallback<T, R> {
    /**
     * 调用成功。
     *
     * @param request 请求对象。
     * @param result 结果对象。
     */
    void onSuccess(T request, R result);

    /**
     * 调用失败。
     *
     * @param request 请求对象。
     */
    void onError(T request, int resultCode);

    /**
     * 上传进度
     *
     * @param request 请求对象。
     * @param currentSize 当前上传的大小。
     * @param totalSize 总大小。
     */
    void onProgress(T request, long currentSize, long totalSize);
}
