/*
 * Process-wide singleton that forwards music catalogue, search and collect requests to a MusicApi
 * implementation and loads per-track beat configs from JSON files. setTransferClass must run
 * before any network method, since musicApi stays null until then. Beat configs go through
 * loadBeatConfig, which answers from an in-memory cache or reads the file on an IO thread, and
 * both paths deliver on the Android main thread.
 */
package com.bi.musicstore.music.repo;

import androidx.collection.LongSparseArray;

import com.bi.baseapi.music.service.CollectResult;
import com.bi.baseapi.music.service.HttpResult;
import com.bi.baseapi.music.service.MusicInfoDataResult;
import com.bi.baseapi.music.service.MusicListData;
import com.bi.baseapi.music.service.MusicNavData;
import com.bi.basesdk.LazyHolder;
import com.yy.mobile.util.json.JsonParser;
import com.bytedance.bdtracker.AppContextHolder;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.google.gson.JsonObject;
import com.yy.mobile.file.FileNotFoundException;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;

import java.util.List;

public class MusicDataRepository {

    private static LazyHolder<MusicDataRepository> instanceHolder = new LazyHolder<MusicDataRepository>() {
        @Override
        protected MusicDataRepository create() {
            return new MusicDataRepository();
        }
    };

    private MusicApi musicApi;
    private Class<? extends MusicApi> transferClass;

    public static MusicDataRepository getInstance() {
        return instanceHolder.get();
    }

    /**
     * Keyed by music id; loadBeatConfigFromDisk clears it before each insert, so it holds at most
     * the last track read from disk.
     */
    private LongSparseArray<MusicBeatConfig> beatConfigCache = new LongSparseArray<>();

    /**
     * The class is stored before the null check, so a null argument both clears transferClass and
     * throws. It is instantiated through its no-argument constructor only while musicApi is null,
     * so later calls with another class keep the first instance; reflection failures are rethrown
     * unchecked.
     */
    public void setTransferClass(Class<? extends MusicApi> clz) {
        this.transferClass = clz;
        if (transferClass == null) {
            throw new RuntimeException("please call setMusicModuleTransferClz() method");
        }
        if (musicApi == null) {
            try {
                musicApi = transferClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Fire-and-forget warm-up: the result is only logged, and a failure is logged rather than
     * thrown.
     */
    public void parseBeatConfigToCache(long musicId, String path) {
        loadBeatConfig(musicId, path)
                .subscribe(and -> MLog.info("MusicDataRepository", "parseMusicBeatConfigToCache musicId %s, path %s success", musicId, path),
                        throwable -> MLog.error("MusicDataRepository", throwable));
    }

    public Observable<MusicBeatConfig> loadBeatConfigFromDisk(long musicId, String path) {
        MLog.debug("MusicDataRepository", "getMusicBeatConfigFromDisk musicId %s, path %s", musicId, path);
        // The read and parse run on Schedulers.io() and results arrive on the main thread; an
        // empty path or missing file emits FileNotFoundException instead.
        return Observable.<MusicBeatConfig>create(emitter -> {
                    if (StringUtils.isNullOrEmpty(path) || !FileUtil.isFileExist(path)) {
                        emitter.onError(new FileNotFoundException(("File not found: " + path)));
                    } else {
                        long start = System.currentTimeMillis();
                        String json = YYFileUtils.readJsonData(path);
                        MLog.debug("MusicDataRepository", "getMusicBeatConfigFromDisk read File cost %s, path %s", System.currentTimeMillis() - start, path);
                        long oldts = System.currentTimeMillis();
                        // Expects a JSON object whose beatList and pcmList arrays become the two
                        // lists of MusicBeatConfig.
                        final JsonObject fromJson = new com.google.gson.JsonParser().parse(json).getAsJsonObject();
                        List<BeatInfo> beatList = JsonParser.parseJsonList(fromJson.get("beatList"), BeatInfo.class);
                        List<PcmInfo> pcmList = JsonParser.parseJsonList(fromJson.get("pcmList"), PcmInfo.class);
                        MusicBeatConfig musicBeatConfigDTO = new MusicBeatConfig(beatList, pcmList);
                        MLog.debug("MusicDataRepository", "getMusicBeatConfigFromDisk cost %s, path %s", System.currentTimeMillis() - oldts, path);
                        // Caching happens before onNext, so a subscriber reacting to the result
                        // already finds it through getCachedBeatConfig.
                        beatConfigCache.clear();
                        beatConfigCache.put(musicId, musicBeatConfigDTO);
                        emitter.onNext(musicBeatConfigDTO);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MusicInfoDataResult> getMusicInfo(final long musicId) {
        return musicApi.getMusicView(musicId);
    }

    /**
     * A cached config is re-emitted on the main thread without touching the file; on a miss the
     * path is read and cached by loadBeatConfigFromDisk.
     */
    public Observable<MusicBeatConfig> loadBeatConfig(long musicId, String path) {
        final MusicBeatConfig musicBeatConfig = beatConfigCache.get(musicId);
        if (musicBeatConfig != null) {
            return Observable.just(musicBeatConfig)
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return loadBeatConfigFromDisk(musicId,path);
        }
    }

    /**
     * Synchronous lookup that returns null when this music id is not in the cache.
     */
    public MusicBeatConfig getCachedBeatConfig(long musicId) {
        return beatConfigCache.get(musicId);
    }

    public Observable<List<MusicNavData>> fetchMusicCategories() {
        return musicApi.fetchMusicCategories();
    }

    /**
     * Page size is fixed at 20 here and in searchMusicList; cursor is passed as the offset.
     */
    public Observable<MusicListData> queryMusicList(int type, long cursor, String sign) {
        return musicApi.queryMusicList(type, cursor, 20, sign);
    }

    public Observable<MusicListData> queryMusicListByTag(long musicId, String tag, int pageSize) {
        return musicApi.queryMusicListByTag(musicId, tag, pageSize);
    }

    public Observable<MusicListData> searchMusicList(String keys, long offset) {
        return musicApi.searchMusicList(keys, offset, 20);
    }

    /**
     * The sign comes from AppContextHolder rather than the caller, and type is passed as the
     * action query value.
     */
    public Observable<HttpResult<CollectResult>> collectMusic(long musicId, int type) {
        return musicApi.collectMusic(musicId, type, AppContextHolder.getSign());
    }
}
