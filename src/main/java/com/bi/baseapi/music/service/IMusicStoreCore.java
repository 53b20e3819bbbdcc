/*
 * Contract for the music store's core engine: track lookups across local, downloaded, cached and
 * uploaded sources, download starts, playback control, cached request data and network requests.
 * Most lookups hand back MusicStoreInfoData, the beat-config download returns an RxJava Single,
 * and several request methods return nothing. The binder in this package supplies
 * MusicStoreCoreImpl for it.
 */
package com.bi.baseapi.music.service;

import androidx.annotation.Keep;

import io.reactivex.Single;

import java.util.List;

@Keep
public interface IMusicStoreCore {

    int getDuration(String musicPath);

    int getCurDuration();

    void seekMusic(int duration);

    void stopMusic();


    /**
     * 根据音乐url停止播放
     *
     * @param url 音乐链接
     */
    void stopMuicByPath(String url);

    /**
     * 获取本地音乐库数据
     */
    public List<MusicStoreInfoData> getLocalMusicList(long offset, long limit);


    /**
     * Single-track lookups come from several sources: local and downloaded by id, cached by name,
     * and uploaded by id.
     */
    MusicStoreInfoData getLocalMusicInfo(long musicId);


    MusicStoreInfoData getDownloadedMusicInfo(long musicId);

    /**
     * Overload of getLocalMusicList that pages by offset and limit and adds a needNotCachedMusic
     * flag.
     */
    public List<MusicStoreInfoData> getLocalMusicList(long offset, long limit, boolean needNotCachedMusic);

    MusicStoreInfoData getCacheMusicInfo(String name);


    List<MusicStoreInfoData> getCacheMusicList();

    void updateCacheMusicInfoPlayState(MusicStoreInfoData musicInfoData);


    void updateCacheMusicInfoState(MusicStoreInfoData musicInfoData);


    /**
     * 开始下载
     */
    void startDownloadMusic(MusicStoreInfoData musicInfoData);

    /**
     * Overload with an explicit autoPlay flag; setEnableAutoPlayAfterDownloaded is a separate
     * setting on the same interface.
     */
    void startDownloadMusic(MusicStoreInfoData musicInfoData, boolean autoPlay);

    /**
     * Reports its outcome as a Single of Boolean, unlike the track download, which returns
     * nothing.
     */
    Single<Boolean> startDownloadBeatConfig(MusicStoreInfoData musicInfoData);


    void updateMusicInfoState(MusicStoreInfoData currentMusicInfo);


    void updateMusicInfoState(List<MusicStoreInfoData> currentMusicInfo);


    /**
     * One overload plays the given file path; the other takes only the isLongMusic flag.
     */
    void playMusic(String filePath, boolean isLongMusic);

    void playMusic(boolean isLongMusic);

    void setVolume(float left, float right);


    void addUserTalkSongMusicToList(List<MusicStoreInfoData> content);

    String getMusicStoreSearchKey();

    void setMusicStoreSearchKey(String key);

    void addCachedMusic(MusicStoreInfoData musicInforData);


    void getCachedMusic();

    void saveCachedMusic();

    void updateCacheUploadedMusic(MusicStoreInfoData musicInfoData);

    boolean musicIsCacheCompleted(MusicStoreInfoData musicInfoData);

    void updateLocalMusicInfoPlayState(MusicStoreInfoData musicStoreInfoData);


    void resetCachedMusicState();


    /**
     * 是否使用商业库的音乐
     */
    boolean isUseStoreMusic();

    void setUseStoreMusicState(boolean useStoreMusic);

    /**
     * 对音乐进行实时截取
     */
    boolean isNeedRealClip();

    void setNeedRealClip(boolean needRealClip);

    /**
     * 开启/关闭音乐下载完成后自动播放的
     */
    void setEnableAutoPlayAfterDownloaded(boolean value);

    /**
     * Belongs with savaCacheMusicAndNavReqData and the getters that return cached home music and
     * nav lists.
     */
    boolean hasCacheReqData();

    void savaCacheMusicAndNavReqData();

    public List<MusicStoreInfoData> getCacheHomeMusicReqData();


    public List<MusicNavData> getCacheNavReqData();

    void checkBeatConfig(MusicStoreInfoData musicInfoData);

    MusicStoreInfoData getUploadedMusicInfo(long musicId);

    void releasePlayState();

    /**
     * 保持或恢复音乐播放
     */
    void restorePlayMusic(boolean randomStart);

    /**
     * 异步获取网络音乐
     */
    void requestMusicInfoDataNew(int size, Long cursor, String key);

    /**
     * 异步请求更多网络音乐
     */
    void requestMoreSearchMusic();

    /**
     * 异步获取网络音乐(搜索用)
     */
    void requestSearchMusicInfoDataNew(String key);

    /**
     * 异步获取导航栏标签
     */
    List<MusicNavData> requestNavDataNew();

}
