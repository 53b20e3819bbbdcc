/*
 * Singleton repository for the music game page. It turns store responses into MusicInfo objects
 * and back, and loads a song's beat configuration. getBeatConfig checks a single-entry memory
 * cache first; on a miss it falls back to loadBeatConfigFromDisk. That method reads and parses the
 * JSON file on the io scheduler, replaces the cache entry and delivers on the main thread.
 * preloadBeatConfig runs the same path only to fill the cache, so a later getCachedBeatConfig can
 * answer synchronously.
 */
package com.bi.minivideo.main.camera.record.game.http;

import android.util.LongSparseArray;

import com.bi.baseapi.music.service.IMusicStoreService;
import com.bi.baseapi.music.service.MusicInfo;
import com.bi.baseapi.music.service.MusicInfoDataResult;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.basesdk.LazyHolder;
import com.bytedance.bdtracker.AxisCenter;
import com.google.gson.JsonObject;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;

import java.io.FileNotFoundException;
import java.util.List;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

/**
 * <p> 打歌页面 Repository
 */
public class MusicDataRepository {

    /**
     * Holds at most one entry: loading from disk clears it first, so switching songs evicts the
     * previous config. Not synchronized, yet written on the Schedulers.io() thread and read from callers.
     */
    private LongSparseArray<MusicBeatConfig> beatConfigCache = new LongSparseArray<>();

    /**
     * The instance is created by LazyHolder on first getInstance call.
     */
    private static LazyHolder<MusicDataRepository> instanceHolder = new LazyHolder<MusicDataRepository>() {
        @Override
        protected MusicDataRepository create() {
            return new MusicDataRepository();
        }
    };

    public static MusicDataRepository getInstance() {
        return instanceHolder.get();
    }

    /**
     * Only successful responses with a non-null music payload are converted through toMusicInfo.
     * There is no observeOn here, so the mapped value arrives on the request's emitting thread,
     * unlike the beat-config methods.
     */
    public Observable<MusicInfo> fetchMusicInfo(long musicId) {
        return AxisCenter.Companion.getService(IMusicStoreService.class).requestMusicDataById(musicId)
                .subscribeOn(Schedulers.io())
                .map(new Function<MusicInfoDataResult, MusicInfo>() {
                    @Override
                    public MusicInfo apply(MusicInfoDataResult dataResult) throws Exception {
                        MusicInfo musicInfo = null;
                        if (dataResult != null && dataResult.isReqSuccess()) {
                            MusicInfoDataResult.SingleMusicView singleMusicView = dataResult.data;
                            MusicStoreInfoData musicStoreInfoData = singleMusicView.musicInfoView.getMusic();
                            if (musicStoreInfoData != null) {
                                musicInfo = toMusicInfo(musicStoreInfoData);
                            }
                        }
                        return musicInfo;
                    }
                });
    }

    /**
     * Copies the same sixteen fields that toStoreInfo copies in reverse, so a round trip keeps
     * them all.
     */
    public MusicInfo toMusicInfo(MusicStoreInfoData musicStoreInfo) {
        MusicInfo musicInfoInstant = new MusicInfo();
        // The cast narrows the store id to int, so values beyond int range wrap.
        musicInfoInstant.id = (int) musicStoreInfo.id;
        musicInfoInstant.name = musicStoreInfo.name;
        musicInfoInstant.singer = musicStoreInfo.singer;
        musicInfoInstant.musicUrl = musicStoreInfo.musicUrl;
        musicInfoInstant.musicSize = musicStoreInfo.musicSize;
        musicInfoInstant.musicMd5 = musicStoreInfo.musicMd5;
        musicInfoInstant.imgUrl = musicStoreInfo.imgUrl;
        musicInfoInstant.beatConfigMd5 = musicStoreInfo.beatConfigMd5;
        musicInfoInstant.lyricUrl = musicStoreInfo.lyricUrl;
        musicInfoInstant.beatConfigUrl = musicStoreInfo.beatConfigUrl;
        musicInfoInstant.authorUid = musicStoreInfo.authorUid;
        musicInfoInstant.isCollected = musicStoreInfo.isCollected;
        musicInfoInstant.isUserMusic = musicStoreInfo.isUserMusic;
        musicInfoInstant.musicPath = musicStoreInfo.musicPath;
        musicInfoInstant.beatConfigPath = musicStoreInfo.beatConfigPath;
        musicInfoInstant.isLocalMusic = musicStoreInfo.isLocalMusic;
        return musicInfoInstant;
    }

    public MusicStoreInfoData toStoreInfo(MusicInfo musicInfo) {
        MusicStoreInfoData instantInfo = new MusicStoreInfoData();
        instantInfo.id = musicInfo.id;
        instantInfo.name = musicInfo.name;
        instantInfo.singer = musicInfo.singer;
        instantInfo.musicUrl = musicInfo.musicUrl;
        instantInfo.musicSize = musicInfo.musicSize;
        instantInfo.musicMd5 = musicInfo.musicMd5;
        instantInfo.imgUrl = musicInfo.imgUrl;
        instantInfo.beatConfigMd5 = musicInfo.beatConfigMd5;
        instantInfo.beatConfigUrl = musicInfo.beatConfigUrl;
        instantInfo.lyricUrl = musicInfo.lyricUrl;
        instantInfo.authorUid = musicInfo.authorUid;
        instantInfo.isCollected = musicInfo.isCollected;
        instantInfo.isUserMusic = musicInfo.isUserMusic;
        instantInfo.musicPath = musicInfo.musicPath;
        instantInfo.beatConfigPath = musicInfo.beatConfigPath;
        instantInfo.isLocalMusic = musicInfo.isLocalMusic;
        return instantInfo;
    }

    /**
     * Subscribes and drops the Disposable. Its only lasting effect is the cache write made by
     * loadBeatConfigFromDisk on a disk load; success and failure are just logged.
     */
    public void preloadBeatConfig(long musicId, String path) {
        // preload到内存
        getBeatConfig(musicId, path)
                .subscribe(
                        musicBeatConfig -> MLog.info(
                                "MusicDataRepository",
                                "parseMusicBeatConfigToCache musicId %s, path %s success",
                                musicId,
                                path
                        ),
                        throwable -> MLog.error(
                                "MusicDataRepository",
                                throwable
                        )
                )
                ;
    }

    /**
     * 加载本地的文件
     */
    public Observable<MusicBeatConfig> loadBeatConfigFromDisk(long musicId, String path) {
        // Logged when the Observable is built, not when it is subscribed.
        MLog.debug("MusicDataRepository", "getMusicBeatConfigFromDisk musicId %s, path %s", musicId, path);

        // The body runs on an io thread only when subscribed. Exceptions from reading or parsing
        // thrown inside create reach subscribers through onError.
        return Observable.<MusicBeatConfig>create(emitter -> {
            // A null or empty path, or a missing file, ends with FileNotFoundException and leaves
            // the cache untouched.
            if (!StringUtils.isNullOrEmpty(path) && FileUtil.isFileExist(path)) {
                //读取文件
                long readStart = System.currentTimeMillis();
                String jsonStr = YYFileUtils.readJsonData(path);
                MLog.debug("MusicDataRepository", "getMusicBeatConfigFromDisk read File cost %s, path %s", System.currentTimeMillis() - readStart, path);
                //解析
                long parseStart = System.currentTimeMillis();
                com.google.gson.JsonParser parser = new com.google.gson.JsonParser();
                JsonObject jsonObject = parser.parse(jsonStr).getAsJsonObject();

                List<BeatInfo> beatInfoList = JsonParser.parseJsonList(jsonObject.get("beatList"), BeatInfo.class);
                List<PcmInfo> pcmInfoList = JsonParser.parseJsonList(jsonObject.get("pcmList"), PcmInfo.class);
                MusicBeatConfig config = new MusicBeatConfig(beatInfoList, pcmInfoList);
                MLog.debug("MusicDataRepository", "getMusicBeatConfigFromDisk cost %s, path %s", System.currentTimeMillis() - parseStart, path);

                // 缓存单一的musicId
                beatConfigCache.clear();
                beatConfigCache.put(musicId, config);

                // 返回结果
                emitter.onNext(config);
                emitter.onComplete();
            } else {
                emitter.onError(new FileNotFoundException("File not found: " + path));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Checks memory before disk; a cache hit ignores path entirely. Both branches deliver on
     * AndroidSchedulers.mainThread().
     */
    public Observable<MusicBeatConfig> getBeatConfig(long musicId, String path) {
        // 内存
        MusicBeatConfig config = beatConfigCache.get(musicId);
        if (config != null) {
            return Observable.just(config).observeOn(AndroidSchedulers.mainThread());
        }
        // 磁盘
        return loadBeatConfigFromDisk(musicId, path);
    }

    /**
     * Synchronous lookup: it returns null unless this musicId was the last config loaded from
     * disk.
     */
    public MusicBeatConfig getCachedBeatConfig(long musicId) {
        return beatConfigCache.get(musicId);
    }
}
