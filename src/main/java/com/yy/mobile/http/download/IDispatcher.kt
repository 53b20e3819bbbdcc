package com.yy.mobile.http.download

import io.reactivex.Observable

/**
 * Dispatches url downloads to Downloader instances and exposes them as Observables.
 */
interface IDispatcher {
    /**
     * 下载回调使用了 RxJava, 如果需要取消请用 dispose 方法
     * begin -> DownloadProcess ->(success -> completed | failed -> )
     * execption 在内部已判断, 外层不需要 catch 做抛出
     *
     * 重复的文件在 begin 状态会直接回调, happy case 是但要注意使用路径和 url 的映射关系, 重复时不会进行 url path 重复检测
     *
     * @param [url] 网络请求的 url
     * @param [savePath] 文件保存的路劲
     * @return 返回对应的 Observer, 可取消下载操作
     */
    fun download(url: String, savePath: String, priority: Int): Observable<FileInfo>

    /**
     * 根据 url 找到其下载的 downloader 并修改其优先级
     * @param [url] 网络请求的 url
     * @param [priority] 下载的优先级 [DownloaderPriority]
     * @return 是否有对应 Url 修改成功
     */
    fun changeDownloadTaskPriority(url: String, @DownloaderPriority priority: Int): Boolean

    /**
     * Sets how many downloads may run at once.
     */
    fun setMaxDownloadCount(count: Int)
}
