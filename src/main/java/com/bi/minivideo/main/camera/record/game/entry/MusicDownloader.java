/*
 * Fetches and downloads the music named by RecordGameParam.musicId. prepareMusic fetches remote
 * info on the io scheduler and drops results with a different id. It then downloads the beat
 * config file, if one exists, and the music file, emitting a result for each progress update. When
 * the music file is done, the info gets its local path and FINISH state and is added to the music
 * store cache. fetchMusicInfo instead checks the local cache and emits emptyInfo when no valid
 * copy exists.
 */
package com.bi.minivideo.main.camera.record.game.entry;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicInfo;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseapi.record.entrance.RecordGameParam;
import com.yy.mobile.http.download.DownloadMgr;
import com.bi.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.bi.minivideo.utils.StoragePathUtils;
import com.bytedance.bdtracker.AxisCenter;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

public class MusicDownloader extends ResultTask<MusicDownloadResult> {

    /**
     * One shared instance, emitted whenever no valid cached copy is found, so callers can compare
     * against it by reference.
     */
    public static final MusicStoreInfoData emptyInfo = new MusicStoreInfoData();

    public Observable<MusicDownloadResult> prepareMusic(RecordGameParam gameParam) {
        // A fetched info with a different id is filtered out, so the stream then completes without
        // emitting.
        return MusicDataRepository.getInstance().fetchMusicInfo(gameParam.musicId).subscribeOn(Schedulers.io())
                .filter(it -> it.id == gameParam.musicId)
                .flatMap(musicInfo -> downloadBeatConfig(musicInfo))
                .flatMap(data -> downloadMusic(data));
    }

    private String getMusicFilePath(MusicStoreInfoData data) {
        // 文件名取音乐地址最后一个"/"之后的部分，取不到时用音乐名加 .mp3
        String musicFileName;
        if (data.musicUrl.length() <= 0 || data.musicUrl.lastIndexOf("/") == -1) {
            musicFileName = data.name + ".mp3";
        } else {
            // A URL ending in "/" produces an empty file name, because the substring starts past
            // the last character.
            musicFileName = data.musicUrl.substring(data.musicUrl.lastIndexOf("/") + 1, data.musicUrl.length());
        }

        try {
            return StoragePathUtils.getOrCreateFilePath("musicstore", musicFileName);
        } catch (Exception e) {
            MLog.error("MusicRecord", " Can't create data dir", e);
            return BasicConfig.getInstance().getRootDir().getAbsolutePath();
        }
    }

    public Observable<MusicStoreInfoData> fetchMusicInfo(RecordGameParam gameParam) {
        return MusicDataRepository.getInstance().fetchMusicInfo(gameParam.musicId).subscribeOn(Schedulers.io())
                .filter(it -> it.id == gameParam.musicId)
                .flatMap(info -> (ObservableSource<MusicStoreInfoData>) observer -> {
                    // The local copy is looked up by the requested musicId and checked against the
                    // remote info just fetched.
                    MusicStoreInfoData localInfo = AxisCenter.Companion.getService(IMusicStoreCore.class)
                            .getDownloadedMusicInfo(gameParam.musicId);
                    if (isMusicCached(localInfo, info)) {
                        MLog.info("MusicRecord", "getMusicInfo " + info);
                        observer.onNext(localInfo);
                        observer.onComplete();
                    } else {
                        MLog.info("MusicRecord", "getMusicInfo NOT_FOUND");
                        observer.onNext(emptyInfo);
                        observer.onComplete();
                    }
                });
    }

    private Observable<MusicDownloadResult> downloadMusic(MusicStoreInfoData data) {
        final String musicFilePath = getMusicFilePath(data);
        return DownloadMgr.getIns().downloadWithProgress(data.musicUrl, musicFilePath)
                .map(fileInfo -> {
                    MLog.debug("MusicRecord", "downloadMusic " + fileInfo.toString());
                    if (fileInfo.mIsDone && fileInfo.mFile != null) {
                        data.musicPath = musicFilePath;
                        data.state = IMusicStoreClient.DownLoadState.FINISH;
                        AxisCenter.Companion.getService(IMusicStoreCore.class).addCachedMusic(data);
                    }
                    return new MusicDownloadResult(fileInfo.mProgress, data);
                });
    }

    private Observable<MusicStoreInfoData> downloadBeatConfig(MusicInfo musicInfo) {
        String beatConfigPath = getBeatConfigPath(musicInfo);
        // With no beat config URL, nothing is downloaded and the converted info is emitted as-is.
        if (BlankUtil.isBlank(beatConfigPath)) {
            return Observable.create(emitter -> {
                emitter.onNext(MusicDataRepository.getInstance().toStoreInfo(musicInfo));
                emitter.onComplete();
            });
        }
        // The info records the downloaded file's absolute path, while the beat config preload uses
        // the computed target path.
        return DownloadMgr.getIns().download(musicInfo.beatConfigUrl, beatConfigPath).map(file -> {
            MLog.debug("MusicRecord", "downloadBeatConfig " + file.toString());
            MusicStoreInfoData info = MusicDataRepository.getInstance().toStoreInfo(musicInfo);
            info.beatConfigPath = file.getAbsolutePath();
            MusicDataRepository.getInstance().preloadBeatConfig(musicInfo.id, beatConfigPath);
            return info;
        });
    }

    private String getBeatConfigPath(MusicInfo musicInfo) {
        if (BlankUtil.isBlank(musicInfo.beatConfigUrl)) {
            return null;
        }
        String assetsName;
        // Example: a URL ending "cfg/beat.rs" gives "beat.rs"; a URL with no "/" gives the music
        // name plus ".rs".
        if (musicInfo.beatConfigUrl.length() <= 0 || musicInfo.beatConfigUrl.lastIndexOf("/") == -1) {
            assetsName = musicInfo.name + ".rs";
        } else {
            assetsName = musicInfo.beatConfigUrl.substring(musicInfo.beatConfigUrl.lastIndexOf("/") + 1, musicInfo.beatConfigUrl.length());
        }

        try {
            return StoragePathUtils.getOrCreateFilePath("beatConfig", assetsName);
        } catch (Exception e) {
            MLog.error("MusicRecord", "startDownloadBeatConfig Can't create data dir", e);
            return BasicConfig.getInstance().getRootDir().getAbsolutePath();
        }
    }

    private boolean isMusicCached(MusicStoreInfoData localInfo, MusicInfo remoteData) {
        // All eight conditions must hold. A blank md5 on either the music or the beat config
        // counts as not cached, so fetchMusicInfo then emits emptyInfo.
        return localInfo != null
                && remoteData != null
                && !BlankUtil.isBlank(remoteData.musicMd5)
                && remoteData.musicMd5.equals(localInfo.musicMd5)
                && FileUtil.isFileExist(localInfo.musicPath)
                && !BlankUtil.isBlank(remoteData.beatConfigMd5)
                && remoteData.beatConfigMd5.equals(localInfo.beatConfigMd5)
                && FileUtil.isFileExist(localInfo.beatConfigPath);
    }

}
