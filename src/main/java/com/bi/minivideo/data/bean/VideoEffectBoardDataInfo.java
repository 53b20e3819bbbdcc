/*
 * Holds one video effect from the effect board: its name, scene id, thumbnail, download URL and
 * MD5, where it was saved and cached, and whether it came from the network or is built in. Gson
 * maps the private fields under the annotated keys, and SketchInfo keeps one instance per draft.
 * The getters and setters only read and write fields, and clone gives a separate copy.
 */
package com.bi.minivideo.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoEffectBoardDataInfo implements Serializable {
    /**
     * These are the values the source field is meant to hold.
     */
    public static final int SOURCE_NET = 1;     // 网络(在线)视频特效
    public static final int SOURCE_NATIVE = 2;  // 本地视频特效
    // 特效名称
    @SerializedName("title")
    private String title;
    // 特效scene
    @SerializedName("sceneId")
    private String sceneId;
    // 封面路径
    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;
    // 下载路径
    @SerializedName("url")
    private String url;
    // MD5
    @SerializedName("md5")
    private String md5;
    // 下载完成后的路径
    @SerializedName("downloadPath")
    private String downloadPath;
    // 1:网络特效
    // 2:本地特效
    @SerializedName("source")
    private int source;
    // effect本地类型
    // 0:无效果
    // 1：美肤
    // 2：水墨
    // 3：五指
    // 4：人像
    // 5:moka
    // 6：Duoduo
    // 7：dv风
    // 8：jj空间
    @SerializedName("effectNativeType")
    private int effectNativeType;

    // 视频特效缓存路径
    @SerializedName("urlCachePath")
    private String urlCachePath;

    @SerializedName("myEffectPath")
    private String myEffectPath;

    // 获取特效标题
    public String getTitle() {
        return title;
    }

    // 设置特效标题
    public void setTitle(String title) {
        this.title = title;
    }

    // 获取特效SceneId
    public String getSceneId() {
        return sceneId;
    }

    // 设置特效SceneId
    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    // 获取特效封面
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    // 设置特效封面
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    // 获取特效URL
    public String getUrl() {
        return url;
    }

    // 设置特效URL
    public void setUrl(String url) {
        this.url = url;
    }

    // 获取特效md5
    public String getMd5() {
        return md5;
    }

    // 设置特效md5
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    // 获取下载路径
    public String getDownloadPath() {
        return downloadPath;
    }

    // 设置下载路径
    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    // 获取来源
    public int getSource() {
        return source;
    }

    // 设置来源
    public void setSource(int source) {
        this.source = source;
    }

    // 获取特效类型
    public int geteffectNativeType() {
        return effectNativeType;
    }

    // 设置特效类型
    public void setEffectNativeType(int effectNativeType) {
        this.effectNativeType = effectNativeType;
    }

    public String getUrlCachePath() {
        return urlCachePath;
    }

    public void setUrlCachePath(String urlCachePath) {
        this.urlCachePath = urlCachePath;
    }

    public String getMyEffectPath() {
        return myEffectPath;
    }

    public void setMyEffectPath(String path) {
        this.myEffectPath = path;
    }

    /**
     * Builds a new object and copies every instance field instead of calling super.clone. That is
     * why the class needs no Cloneable and this method never throws CloneNotSupportedException.
     * All fields are strings or ints, so the copy shares nothing mutable with the original.
     */
    @Override
    public VideoEffectBoardDataInfo clone() {
        VideoEffectBoardDataInfo result = new VideoEffectBoardDataInfo();
        result.title = title;
        result.sceneId = sceneId;
        result.thumbnailUrl = thumbnailUrl;
        result.url = url;
        result.md5 = md5;
        result.source = source;
        result.effectNativeType = effectNativeType;
        result.urlCachePath = urlCachePath;
        result.myEffectPath = myEffectPath;
        result.downloadPath = downloadPath;
        return result;
    }
}
