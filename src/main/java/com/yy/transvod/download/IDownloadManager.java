/*
 * Declares the download API that DownloadManager implements, together with its setup bundle.
 * DownloadManagerConfigure carries the values the constructor hands to native setup, to Cronet
 * loading and to DnsProxy. The remaining methods take resource URLs and options and report back
 * through OnEventListener.
 */
package com.yy.transvod.download;

import android.content.Context;

import com.yy.transvod.yyplayer.UrlOption;

public interface IDownloadManager {

    enum DownloadMode {
        DOWNLOAD_HTTP, DOWNLOAD_QUIC, DOWNLOAD_YY;
    }

    /**
     * Plain public fields with empty-string and null defaults, so the no-argument form can be
     * filled in field by field. DownloadManager reads mGslbAppId, mDeviceId, mLocalize and
     * mCacheDir as native setup's appid, userid, platform and cachePath, in that order.
     */
    class DownloadManagerConfigure {
        public String mGslbAppId = "";
        public String mDeviceId = "";
        public String mLocalize = "";
        public String mCacheDir = "";
        public Object mExecutor = null;
        /**
         * Passed to CronetInitializer.initial when the manager is constructed.
         */
        public Context mApplicationContext = null;
        /**
         * Null means native setup receives an empty Cronet config string.
         */
        public CronetConfig mCronetConfig = null;

        public DownloadManagerConfigure() {

        }

        /**
         * Leaves mCronetConfig null; use the seven-argument form to supply one.
         */
        public DownloadManagerConfigure(String appid, String userid, String platform, String cachePath, Context context, Object executor) {
            mGslbAppId = appid;
            mDeviceId = userid;
            mLocalize = platform;
            mCacheDir = cachePath;
            mApplicationContext = context;
            mExecutor = executor;
        }

        public DownloadManagerConfigure(String appid, String userid, String platform, String cachePath, Context context, Object executor, CronetConfig cronetConfig) {
            mGslbAppId = appid;
            mDeviceId = userid;
            mLocalize = platform;
            mCacheDir = cachePath;
            mApplicationContext = context;
            mExecutor = executor;
            mCronetConfig = cronetConfig;
        }
    }

    /**
     * 设置网络状态
     *
     * @param netState 网络状态
     */
    void setNetState(int netState);

    /**
     * 开始下载媒体资源
     *
     * @param resUrl     需要下载的资源地址
     * @param urlOption  资源下载选项
     *
     */
    void startDownloadMedia(final String resUrl, UrlOption urlOption);

    /**
     * 开始下载媒体资源
     *
     * @param resUrl 需要下载的资源地址
     * @param startPos 下载的起始字节
     * @param endPos 下载的结束字节( < 0 代表下载到文件末尾)
     */
    void startDownloadMedia(final String resUrl, final long startPos, final long endPos, UrlOption urlOption);

    /**
     * 停止下载
     *
     * @param resUrl 需要停止的下载资源地址
     */
    void stopDownloadMedia(final String resUrl);

    /**
     * 删除指定地址的缓存
     *
     * @param resUrl 资源地址
     */
    void removeCache(final String resUrl);

    /**
     * 删除所有缓存
     */
    void removeAllCache();

    /**
     * 释放下载器
     */
    void release();

    /**
     * 设置监听器
     *
     * @param listener 监听器实例
     */
    void setEventListener(OnEventListener listener);
}
