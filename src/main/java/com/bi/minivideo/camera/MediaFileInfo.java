/*
 * Read-only view of a media file's path, thumbnail, time, duration, size, dimensions, bitrate,
 * codec and MIME type.
 */
package com.bi.minivideo.camera;

/**
 * 公共可以抽取的公共属性
 */
public interface MediaFileInfo {
    String getPath();

    String getThumb();

    long getTime();

    double getDuration();

    long getSize();

    int getWidth();

    int getHeight();

    double getBitrate();

    String getCodec();

    String getMimeType();
}
