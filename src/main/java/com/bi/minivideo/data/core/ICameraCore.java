package com.bi.minivideo.data.core;

import android.util.SparseArray;

import androidx.annotation.Keep;

import com.bi.basesdk.core.alertmonitor.AlertEvent;
import com.bi.minivideo.camera.LocalMediaInfo;
import com.bi.minivideo.camera.MediaFileInfo;
import com.bi.minivideo.camera.OfficialResourceInfo;
import com.bi.minivideo.camera.OfficialResourceMarker;
import com.bi.minivideo.camera.ResultCallback;
import com.bi.minivideo.data.bean.VideoInfo;
import com.bi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;
import com.bi.minivideo.main.camera.localvideo.SnapshotProgress;


import java.io.File;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;

/**
 * Kept through shrinking because the implementation is bound by the interface type at run time.
 */
@Keep
public interface ICameraCore {
    /**
     * 检查摄像头是否可以使用
     */
    boolean checkCameraAuth();

    /**
     * 检查录音是否可以使用
     */
    boolean checkRecordAuth();

    /**
     * 创建视频截图（SDK接口）
     */
    String createVideoScreenShotSDK(String path, int time);

    /**
     * 是否在加载视频
     */
    boolean isLoadingVideo();

    /**
     * 生成视频截图和视频信息
     *
     * @param videoInfo      视频信息
     * @param time           时长
     * @param resultCallback 回调
     */
    void genearteScreenShotAndVideoInfo(VideoInfo videoInfo, int time, ResultCallback resultCallback);

    /**
     * 保存本地视频信息
     *
     * @param videoInfo videoinfo
     */
    void saveLocalVideoInfo(VideoInfo videoInfo);

    /**
     * 保存本地视频作品
     *
     * @param videoInfo videoinfo
     */
    void saveLocalVideoWork(VideoInfo videoInfo);

    /**
     * 保存官方资源
     *
     * @param officialResourceInfo officialResourceInfo
     */
    void saveOfficialResource(OfficialResourceInfo officialResourceInfo);

    /**
     * 保存本地视频作品
     */
    void saveLocalVideoWorks();

    /**
     * 获取本地视频信息
     *
     * @return 视频ID:本地视频信息
     */
    Map<String, VideoInfo> getLocalVideoInfos(boolean isDraft);

    /**
     * 获取本地视频作品
     *
     * @return 视频ID:本地视频作品信息
     */
    Map<String, VideoInfo> getLocalVideoWorks();

    /**
     * 上传摄像头视频
     */
    boolean uploadCameraVideo(VideoInfo videoInfo, OfficialResourceMarker officialResourceid);

    /**
     * 请求摄像头视频状态
     */
    void requestCameraVideoStatus(List<String> resIds, int status);

    /**
     * 对本地视频信息排序
     */
    List<VideoInfo> sortLocalVideoInfos(List<VideoInfo> map);

    /**
     * 获取截图目录
     */
    File getScreenDir();

    /**
     * 创建视频截图
     */
    String createVideoScreenShot(String path, int time);

    /**
     * 取消截图
     **/
    void cancelSnapshot(ClipVideoInfo clipVideoInfo);

    /**
     * 截图
     * @param path   视频文件路径
     * @param screenShotDirPath 截图输出目录
     */
    Observable<SnapshotProgress> getSnapshot(ClipVideoInfo clipVideoInfo, String path, String screenShotDirPath, int w, int h, int clipW, int clipH, int count);

    /**
     * 截取多张视频截图
     */
    void captureMultiSnapshotOfImageVideo(VideoInfo videoInfo, int imageCount, int videoType, int recordSupport);

    /**
     * 删除视频
     *
     * @param localVideoId
     * @return true - 删除成功 ; false - 删除失败
     */
    boolean deleteLocalVideo(String localVideoId);

    /**
     * 删除作品
     *
     * @param localVideoId
     * @return true - 删除成功 ; false - 删除失败
     */
    boolean deleteLocalWork(String localVideoId);

    /**
     * 删除本地视频
     *
     * @param vk
     * @return true - 删除成功 ; false - 删除失败
     */
    boolean deleteTalkSongLocalVideo(String vk);

    /**
     * 设置默认图片
     */
    void setDefaultImage(int altar);

    /**
     * 发送小视频删除请求
     *
     * @param resid 小视频资源id
     */
    void doPTinyVideoDeleteReq(long resid);


    /**
     * 检查敏感词
     */
    void reqCheckTextLegality(SparseArray<String> checkTextMap);

    /**
     * 转码视频
     *
     * @param path       原始视频地址
     * @param dstPath    输出视频路径
     * @param volume     音量
     */
    void transcodeVideo(String path, String dstPath, int w, int h, int bitrate, int fps,  double startPosition, double duration, float volume);

    /**
     * 截音频
     *
     * @param dataPath    原始文件
     * @param cutPath     结果文件
     * @param duration    持续时间
     */
    void cutMusicByTime(String dataPath, String cutPath, double startTime, double duration);

    /**
     * 获取媒体信息
     */
    MediaFileInfo getZalsaZaMediaInfo(String url);

    /**
     *
     * 获取本地所有视频
     * @param isRefresh 是否刷新
     */
    Map<String, List<LocalMediaInfo>> queryLocalVideos(boolean isRefresh);

    /**
     * 记录异常日志
     *
     * @param errorType     错误类型
     * @param error          错误号
     * @param desc      错误描述
     */
    void addFuncAlertEvent(AlertEvent.AlertEventErrorType errorType, int error, String desc);

    /**
     * 根据本地视频的id获取本地视频信息
     * @param videoId
     */
    VideoInfo getLocalVideoInfoByVideoId(String videoId);

    /**
     * 根据本地视频的id获取视频作品信息
     * @param videoId
     */
    VideoInfo getLocalVideoWorkByVideoId(String videoId);

    /**
     * 取消处理
     */
    public void cancelProcess(String... key);
}
