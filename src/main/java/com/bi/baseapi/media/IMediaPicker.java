package com.bi.baseapi.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取视频或音频uri
 */
@Keep
public interface IMediaPicker {
    /* 预览图片 */
    int REQUEST_CODE_PICK_ONLINE_IMAGE = 102;
    /**
     * Extra key carrying a position within a form list.
     */
    String KEY_POSITION_IN_FORM_LIST = "position_in_form_list";

    @Retention(RetentionPolicy.SOURCE)
    @interface ImageType {
    }

    /**
     * -1 selects all types. The positive values are powers of two, so they can be OR-combined; for
     * example JPG|PNG = 3.
     */
    int IMAGE_TYPE_ALL = -1;
    int IMAGE_TYPE_JPG = 1;
    int IMAGE_TYPE_PNG = 2;
    int IMAGE_TYPE_GIF = 4;
    int IMAGE_TYPE_WEBP = 8;

    /**
     * 抠人
     */
    Bitmap fetchHead(Bitmap bitmap);

    /**
     * 天空元素
     */
    Bitmap fetchSky(Bitmap bitmap);

    /**
     * 头发元素
     */
    Bitmap fetchHair(Bitmap bitmap);

    /**
     * 去背景
     */
    Bitmap removeBackground(Bitmap bitmap);

    /**
     * 保存tts
     */
    void getTTS(String source, String media, int voiceSpeed, int voiceVolume, int audioPitch, String text, VideoEditCallback videoEditCallback);

    /**
     * 批量抠人
     *
     * @param maxNum 最大数量
     */
    Bitmap[] fetchHead(Bitmap bitmap, int maxNum);

    /**
     * 批量去背景
     *
     * @param maxNum 最大数量
     */
    Bitmap[] removeBackground(Bitmap bitmap, int maxNum);

    /**
     * 批量抠头像
     */
    Object detectFaceData(String enableKouZiLian, String... path);

    /**
     * 扩展参数。
     * 例如某个需求需要增加个参数。
     * 在调用以下方法前调用本方法。其他情况请勿调用。
     *
     * @see #startVideoPickerForResult
     * @see #startMediaPickerForResult
     * @see #startImagePickerForResult
     */
    void setExtras(Bundle extras);

    /**
     * @param fragment    startActivityForResult的参照fragment
     * @param requestCode
     * @param mimeTypes   选取什么类型的视频
     */
    void startVideoPickerForResult(Fragment fragment, int requestCode, String[] mimeTypes, int maxCount);

    /**
     * 选择图片或者视频
     */
    void startMediaPickerForResult(Fragment fragment, int requestCode, String[] mimeTypes, int maxsize, int minsize, boolean support_camera);

    /**
     * 图片多选
     *  @param fragment             上下文，一般是Fragment
     * @param requestCode          请求码
     * @param onlyImageType        选取什么类型的图片,
     * @param maxCount             最大数量
     * @param minCount             最小数量
     * @param showCamera           是否显示拍照选项
     * @param aspectX              导出宽度比例
     * @param aspectY              导出高度比例
     */
    void startMediaPickerForResult(Fragment fragment, int requestCode, String[] onlyImageType, int maxCount, int minCount, boolean showCamera, int aspectX, int aspectY);

    /**
     * 解析音频
     */
    MusicBean parseMusicResult(int resultCode, int requestCode, Intent data);

    /**
     * @param fragment     startActivityForResult的参照fragment
     * @param requestCode
     * @param mimeTypes    选取什么类型的视频
     */
    void startMusicPickerForResult(Fragment fragment, int requestCode, String[] mimeTypes, int maxsize);

    /**
     * @param fragment    startActivityForResult的参照fragment
     * @param requestCode
     * @param maxsize   限制最大选择数量
     * @param showCamera  是否显示拍照选项
     */
    void startImagePickerForResult(Fragment fragment, int requestCode, int maxsize, boolean showCamera);

    /**
     * 选择图片
     *
     * @param fragment    startActivityForResult的参照fragment
     * @param requestCode
     * @param maxsize   限制最大选择数量
     * @param showCamera  是否显示拍照选项
     * @param aspectX     导出宽度比例
     * @param aspectY     导出高度比例
     */
    void startImagePickerForResult(Fragment fragment, int requestCode, int maxsize, boolean showCamera, int aspectX, int aspectY);

    /**
     * 选择图片，对单张图片只进行方形裁切，对多张图片(表单模板)只做构图裁切
     *
     * @param fragment              startActivityForResult的参照fragment
     * @param requestCode           requestCode
     * @param maxCount              限制最大选择数量
     * @param showCamera            是否可以拍摄
     * @param crop                  是否需要crop
     * @param aspectX               导出宽度比例
     * @param aspectY               导出高度比例
     * @param defaultPath           默认已选路径
     * @param cropInfoList          裁切详细
     */
    void startImagePickerForResult(Fragment fragment, int requestCode, int maxCount, boolean showCamera, boolean crop, int aspectX, int aspectY, ArrayList<String> defaultPath, ArrayList<CropOption> cropInfoList);

    /**
     * 选择图片/选择视频
     * @param fragment              startActivityForResult的参照fragment
     * @param requestCode           requestCode
     * @param mediaType             需要选择的媒体类型mediaType
     *                              1: 图片
     *                              0：视频
     * @param mimeTypes             选取的媒体类型
     * @param maxCount              限制最大选择数量
     * @param minCount              合拍时为了指定同时选择视频和图片的数量要配合mimeTypes使用且不能同时只要一个为0
     * @param showCamera            是否可以拍摄
     * @param crop                  是否需要crop
     * @param aspectX               导出宽度比例
     * @param aspectY               导出高度比例
     * @param defaultPath           默认已选路径
     * @param cropInfoList          裁切详细(包括图片和视频的裁切信息)
     */
    void startMediaPickerForResult(Fragment fragment, int requestCode, int mediaType, String[] mimeTypes, int maxCount, int minCount, boolean showCamera, boolean crop, int aspectX, int aspectY, ArrayList<String> defaultPath, ArrayList<CropOption> cropInfoList);

    /**
     * The parameter is named fragment but takes an Activity.
     */
    void startOnLineImagePickerForResult(Activity fragment, int requestCode);

    /**
     * 解析自带相册获取的 URI
     */
    List<UriResource> parseImageResults(int resultCode, int requestCode, Intent data);

    /**
     * Single-result form of parseImageResults.
     */
    UriResource parseImageResult(int resultCode, int requestCode, Intent data);

    /**
     * 从第三方相册获取图片 URI
     */
    void fetchThirdInfo(Fragment fragment, int requestCode);

    /**
     * Parses the result of fetchThirdInfo.
     */
    UriResource parseThirdImageResult(int resultCode, int requestCode, Intent data);

    /**
     * 解析自带相册视频获取的 URI
     */
    List<UriResource> parseVideoResults(int resultCode, int requestCode, Intent data);

    /**
     * Single-result form of parseVideoResults.
     */
    UriResource parseVideoResult(int resultCode, int requestCode, Intent data);

    /**
     * Returns an int status, not a URI.
     */
    int parseVideoCropResult(int resultCode, int requestCode, Intent data);

    /**
     * Returns the result as a string.
     */
    String parseMediaResult(int resultCode, int requestCode, Intent data);

    /**
     * 时长限制选择视频，支持系统相册
     */
    void startVideoCropperForResult(Fragment fragment, String videoPath, String outPath, long videoDuration,  long maxDuration,int maxwidth, int maxHeight, int videoFps, int videoBitrate, boolean crop, int requestCode);

    /**
     * 时长限制选择视频
     */
    void startVideoCropperForResult(Fragment fragment, String videoPath, String outPath, long limitSize, int maxwidth, int maxheight, int limitSeconds, int minSeconds, int requestCode);

    /**
     * 裁剪音频
     */
    void startMusicCropperForResult(Fragment fragment, String musicPath, String filePath, int maxCropLengthS, String musicId, String musicName, int requestCode);

    /**
     * Returns an int status for the music crop.
     */
    int parseMusicCropResult(int resultCode, int requestCode, Intent data);

    /**
     * 壳子类
     */
    class CropOption implements Serializable {
        /**
         * -1 in the aspect and output fields means unset.
         */
        public int aspectX = -1;
        public int aspectY = -1;
        public int outputX = -1;
        public int outputY = -1;
        public String maskFilePath = "";
        /**
         * Duration limit for GIF; 0 means no limit given.
         */
        public int maxLength = 0; //gif时长
        public int aspectRatioType = 3; //crop类型
    }

}
