/*
 * Holds the settings shared by every media clip: media type, source, project id, display mode, and
 * the in, out and overlap durations and in and out animation ids used when clips are mixed. Each
 * field is read and written only through its own getter and setter, and none of them checks its
 * input. Any value, including null or a negative number, is stored as given, and no field depends
 * on another.
 */
package com.aliyun.struct.common;

import com.aliyun.svideo.sdk.external.struct.MediaType;

/**
 * 素材对象的公共字段
 */

public class AliyunClip {
    /**
     * 素材类型
     */
    private MediaType mediaType = MediaType.ANY_VIDEO_TYPE;
    /**
     * 素材地址
     */
    private String mSource;
    /**
     * 素材在工程中的id
     */
    private int mId = 0;
    /**
     * 显示模式
     */
    private AliyunDisplayMode mDisplayMode = AliyunDisplayMode.DEFAULT;

    /**
     * Unlike the fields above, the three durations and the two animation ids start at the Java
     * default of zero until their setters are called.
     */
    private long mInDuration;

    private long mOutDuration;

    private long mOverlapDuration;

    private int mInAnimation;

    private int mOutAnimation;

    /**
     * Protected, so code outside this package gets a clip only through a subclass; the image
     * clip's builder, for example, replaces the default video type with the image type.
     */
    protected AliyunClip() {
    }

    /**
     * 获取显示模式
     */
    public AliyunDisplayMode getDisplayMode() {
        return mDisplayMode;
    }

    /**
     * 获取素材Id
     */
    public int getId() {
        return mId;
    }


    /**
     * 获取入场动画时长
     */
    public long getInDuration() {
        return mInDuration;
    }

    /**
     * 获取素材的媒体类型
     */
    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * 获取出场动画时长
     */
    public long getOutDuration() {
        return mOutDuration;
    }

    /**
     * 获取素材的源地址
     */
    public String getSource() {
        return mSource;
    }

    /**
     * 设置显示模式
     */
    public void setDisplayMode(AliyunDisplayMode displayMode) {
        mDisplayMode = displayMode;
    }

    /**
     * 手动设置素材id
     *
     * @param id 素材id
     */
    public void setId(int id) {
        // No uniqueness check is made, so a duplicate id is stored as is; a clip whose id is never
        // set keeps 0.
        mId = id;
    }

    /**
     * 设置入场动画时长
     */
    public void setInDuration(long inDuration) {
        mInDuration = inDuration;
    }

    /**
     * 设置媒体类型
     */
    public void setMediaType(MediaType mediaType) {
        // Overwrites the default of any video type, and a null value is stored without complaint.
        this.mediaType = mediaType;
    }

    /**
     * 设置出场动画时长
     */
    public void setOutDuration(long outDuration) {
        mOutDuration = outDuration;
    }

    /**
     * 设置素材源地址
     *
     * @param source 源地址字符串
     */
    public void setSource(String source) {
        mSource = source;
    }

    /**
     * 获取混用时的重叠时长。
     */
    public long getOverlapDuration() {
        return mOverlapDuration;
    }

    /**
     * 混用时设置重叠时长
     */
    public void setOverlapDuration(long overlapDuration) {
        this.mOverlapDuration = overlapDuration;
    }

    /**
     * 获取混用时本段片段的出场动画ID
     */
    public int getOutAnimation() {
        return mOutAnimation;
    }

    /**
     * 设置混用时本段片段的出场动画
     */
    public void setOutAnimation(int outAnimation) {
        this.mOutAnimation = outAnimation;
    }

    /**
     * 获取混用时本段片段的入场动画ID
     */
    public int getInAnimation() {
        return mInAnimation;
    }

    /**
     * 设置混用时本段片段的入场动画ID
     */
    public void setInAnimation(int inAnimation) {
        this.mInAnimation = inAnimation;
    }

}
