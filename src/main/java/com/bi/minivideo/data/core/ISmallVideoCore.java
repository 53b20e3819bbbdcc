/*
 * Declares the small-video service: a video coordinate string, record break points, saving and
 * cancelling downloads, word lists and upload counts, built as SmallVideoCoreImpl by
 * ISmallVideoCore$$AxisBinder.
 */
package com.bi.minivideo.data.core;

public interface ISmallVideoCore {

    void setVideoCoordinate(String videoCoordinate);

    String getVideoCoordinate();

    void updateRecordBreakPoints(int type);

    int getRecordBreakPoints();

    /**
     * 保存下载视频
     */
    void saveDownloadVideo();

    /**
     * 获取已下载视频信息
     */
    void getDownloadedVideoInfo();

    /**
     * 取消下载项
     */
    void cancelDownload(String finalUrl);

    /**
     * 获取词表
     */
    void getWordsList(long version);

    void getUploadCount();

}
