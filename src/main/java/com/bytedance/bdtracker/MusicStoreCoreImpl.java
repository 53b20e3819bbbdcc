/*
 * Implements the music store service. It keeps in-memory lists of store categories, first-page
 * home music, downloaded store music and device music, and saves them as JSON files through the
 * file request manager. It also drives one MediaPlayer on a dedicated worker thread. Network and
 * disk results arrive asynchronously and are published as EventBus events, so most getters return
 * whatever the caches hold at call time. A download registers its item in cachedMusicSet as
 * DOWNLOADING, optionally fetches the beat config first, then reports progress until FINISH, when
 * the set is saved and the item may auto-play. Only FINISH entries are written to disk, and
 * getCachedMusic restores them only if their files still exist.
 */
package com.bytedance.bdtracker;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import com.bi.baseapi.music.service.IMusicStoreClient.DownLoadState;
import com.bi.baseapi.music.service.IMusicStoreClient.PlayState;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicListData;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseapi.music.service.MusicNavData;
import com.bi.baseapi.music.service.MusicStoreInfoHolder;
import com.bi.baseapi.music.service.IntValueHolder;
import com.bi.basesdk.http.DownloadClient;
import com.bi.basesdk.util.FileCheckUtils;
import com.bi.basesdk.util.NumberParser;
import com.bi.musicstore.music.LocalMusicConfig;
import com.bi.musicstore.music.repo.MusicBeatConfig;
import com.bi.musicstore.music.repo.MusicDataRepository;
import com.bi.utils.FileStorageUtils;
import com.zalsaza.common.WorkerThread;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.file.FileResponseErrorListener;
import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.file.data.DefaultFileDataParam;
import com.yy.mobile.file.data.FileDataParam;
import com.yy.mobile.file.data.FileGetRequest;
import com.yy.mobile.file.data.FilePutRequest;
import com.yy.mobile.file.data.FilePutResult;
import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.asynctask.ScheduledTask;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import tv.athena.annotation.ServiceRegister;
import tv.athena.klog.api.KLog;
import tv.athena.util.RuntimeInfo;

/**
 * Registered as the IMusicStoreCore implementation and also the listener of its own MediaPlayer,
 * so prepare, completion and error callbacks land in onPrepared, onCompletion and onError below.
 */
@ServiceRegister(serviceInterface = IMusicStoreCore.class)
public class MusicStoreCoreImpl implements IMusicStoreCore, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Category list from the last successful fetchMusicCategories or from the navInfoCache file;
     * requestNavDataNew swaps in a new list object, while loadCachedLists refills the existing one
     * in place.
     */
    private List<MusicNavData> cacheNavReqData = new ArrayList<>();
    /**
     * First page of category 0, from the network or the homeMusicInfosCache file; its contents are
     * always replaced in place, so a reference handed out by getCacheHomeMusicReqData sees later
     * updates.
     */
    private List<MusicStoreInfoData> cacheHomeMusicReqData = new ArrayList<>();
    /**
     * Store music that is downloading or downloaded, in insertion order; putCachedMusic drops any
     * entry with the same id and appends, so the newest item sits last. Only FINISH entries are
     * saved to disk.
     */
    private LinkedHashSet<MusicStoreInfoData> cachedMusicSet = new LinkedHashSet<>();
    /**
     * Device audio from MediaStore sorted by name initial, with talk songs prepended by
     * addUserTalkSongMusicToList; a reload replaces the list object rather than its contents.
     */
    private List<MusicStoreInfoData> localMusicList = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    /**
     * Single slot for the last uploaded item, returned by getUploadedMusicInfo only when the ids
     * match.
     */
    private MusicStoreInfoData uploadedMusic;
    // 最后一次搜索的关键字及下一页游标
    private Pair<String, Long> lastSearchCursor;

    private boolean useStoreMusic;

    /**
     * One of the four constants below, written both from the caller thread and from tasks on
     * playerExecutor. PLAYING makes onCompletion restart the track; PAUSE makes onPrepared pause
     * right after starting.
     */
    private int playState = 0;
    private static final int IDLE_STATE = 0;
    private static final int PLAYING_STATE = 1;
    private static final int STOP_STATE = 2;
    private static final int PAUSE_STATE = 3;

    /**
     * Global switch for auto-play after download; onDownloadFinished also needs the per-call
     * autoPlay flag and canAutoPlay() to be true.
     */
    private boolean enableAutoPlayAfterDownloaded = false;
    /**
     * Only stored and returned by the search key accessors; paging uses lastSearchKey instead.
     */
    private String musicStoreSearchKey = "";

    /**
     * Path last handed to the player; reused by playMusic(boolean) and onCompletion, compared by
     * stopMuicByPath, and cleared by releasePlayState.
     */
    private String playingPath = "";

    /**
     * 异步线程执行器
     */
    private WorkerThread playerExecutor = new WorkerThread("music_player");

    /**
     * 缓存已下载的音乐
     */
    private FileDataParam cachedMusicFile = new DefaultFileDataParam(LocalMusicConfig.localMusicPath, "LocalMusicPaths");
    // 是否需要真实裁剪
    private boolean needRealClip = false;

    // 导航数据缓存
    private FileDataParam navCacheFile = new DefaultFileDataParam(LocalMusicConfig.localMusicPath, "navInfoCache");
    // 首页音乐数据缓存
    private FileDataParam homeCacheFile = new DefaultFileDataParam(LocalMusicConfig.localMusicPath, "homeMusicInfosCache");
    // 最后一次搜索关键字
    private String lastSearchKey = "";

    /**
     * 最大音频文件文件约束
     */
    private static long maxAudioFileSize = 10 * 1024 * 1024;

    /**
     * The worker thread is started here so every player task posted later has a thread to run on.
     */
    public MusicStoreCoreImpl() {
        playerExecutor.start();
    }

    /**
     * Merges cached download state into each item of the list; a null or empty list is only
     * logged.
     */
    @Override
    public void updateMusicInfoState(List<MusicStoreInfoData> infoDatas) {
        if (infoDatas != null && !infoDatas.isEmpty()) {
            for (MusicStoreInfoData infoData : infoDatas) {
                updateMusicInfoState(infoData);
            }
        } else {
            MLog.info("MusicStoreCoreImpl", "updateMusicInfoState infoDatas=null");
        }
    }

    /**
     * Clears play marks on device and cached music, and sets entries left in DOWNLOADING back to
     * NORMAL. It then rewrites the cache file with the finished entries; with none finished,
     * nothing is written.
     */
    @Override
    public void resetCachedMusicState() {
        if (!BlankUtil.isBlank(localMusicList)) {
            for (MusicStoreInfoData infoData : localMusicList) {
                infoData.playState = PlayState.NORMAL;
            }
        }
        if (!BlankUtil.isBlank(cachedMusicSet)) {
            List<MusicStoreInfoData> cachedInfoDatas = new ArrayList<>();
            for (MusicStoreInfoData infoData : cachedMusicSet) {
                if (DownLoadState.FINISH == infoData.state) {
                    infoData.playState = PlayState.NORMAL;
                    cachedInfoDatas.add(infoData);
                } else if (DownLoadState.DOWNLOADING == infoData.state) {
                    // The entry stays in the set but is not written to disk, since only FINISH
                    // entries are collected above.
                    infoData.state = DownLoadState.NORMAL;
                }
            }

            if (BlankUtil.isBlank(cachedInfoDatas)) {
                return;
            }

            try {
                // Only finished entries are serialized, so the file never records a
                // half-downloaded item.
                FileRequest request = new FilePutRequest(RuntimeInfo.getSAppContext(), cachedMusicFile, JsonParser.toJson(cachedInfoDatas).getBytes());
                request.setSuccessListener(new FileResponseListener<FilePutResult>() {
                    @Override
                    public void onResponse(FilePutResult result) {
                        MLog.info("MusicStoreCoreImpl", "saveCachedMusic File data put %s", result);
                    }
                });
                request.setErrorListener(new FileResponseErrorListener() {
                    @Override
                    public void onErrorResponse(FileRequestException error) {
                        MLog.error("MusicStoreCoreImpl", "saveCachedMusic File data put error." + error);
                    }
                });
                FileRequestManager.instance().submitFileRequest(request);
            } catch (Throwable th) {
                MLog.error("MusicStoreCoreImpl", "saveCachedMusic exception=" + th);
            }
        }
    }

    /**
     * Equal entries are removed first so the prepend does not duplicate them; the new songs go to
     * the front in the given order. Example: [A,B,C] plus [C,D] becomes [A,B] after removal, then
     * [C,D,A,B].
     */
    @Override
    public void addUserTalkSongMusicToList(List<MusicStoreInfoData> songsMusics) {
        for (MusicStoreInfoData info : songsMusics) {
            if (localMusicList.contains(info)) {
                localMusicList.remove(info);
            }
        }
        localMusicList.addAll(0, songsMusics);
    }

    /**
     * Registers or replaces the item by id and saves the set; the write includes the item only if
     * its state is FINISH.
     */
    @Override
    public void addCachedMusic(MusicStoreInfoData infoData) {
        putCachedMusic(infoData);
        saveCachedMusic();
    }

    /**
     * Restores downloaded music from the cache file, then starts loading the nav and home caches.
     * Both reads are asynchronous, so the set and the lists fill in later.
     */
    @Override
    public void getCachedMusic() {
        try {
            FileRequest getRequest = new FileGetRequest(RuntimeInfo.getSAppContext(), cachedMusicFile);
            getRequest.setSuccessListener(new FileResponseListener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    MLog.debug("MusicStoreCoreImpl", "getCachedMusic get %s", new String(response));
                    // Parsing and the per-file existence checks run on the task executor rather
                    // than in the file request callback.
                    YYTaskExecutor.execute(() -> {
                        try {
                            List<MusicStoreInfoData> musicStoreInfoDatas = JsonParser.parseJsonList(new String(response), MusicStoreInfoData.class);
                            // Entries whose file has been deleted are skipped, so the set holds
                            // only music that is really on disk. Files are checked on a
                            // background task, and the set itself is filled on the main thread.
                            List<MusicStoreInfoData> existingInfos = new ArrayList<>();
                            for (MusicStoreInfoData musicInfo : musicStoreInfoDatas) {
                                if (FileUtil.isFileExist(musicInfo.musicPath)) {
                                    existingInfos.add(musicInfo);
                                }
                            }
                            // Entries already in memory stay, and addAll skips any equal entries.
                            AndroidSchedulers.mainThread().scheduleDirect(() -> cachedMusicSet.addAll(existingInfos));
                        } catch (Exception e) {
                            MLog.error("MusicStoreCoreImpl", "getCachedMusic JsonParser.parseJsonList Exception e=" + e);
                        }
                    });
                }
            });
            getRequest.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException error) {
                    MLog.error("MusicStoreCoreImpl", "getCachedMusic error." + error);
                }
            });
            FileRequestManager.instance().submitFileRequest(getRequest);
        } catch (Exception e) {
            MLog.error("MusicStoreCoreImpl", "getCachedMusic Exception e=" + e);
        }
        // Started right after the request is submitted, not after it completes, so the three files
        // are read independently.
        loadCachedLists();
    }

    /**
     * Writes the category list as JSON; a null or empty list leaves the previous file untouched.
     */
    private void saveCacheNavData() {
        if (cacheNavReqData != null && cacheNavReqData.size() > 0) {
            try {
                FileRequest request = new FilePutRequest(RuntimeInfo.getSAppContext(), navCacheFile, JsonParser.toJson(cacheNavReqData).getBytes());
                request.setSuccessListener(new FileResponseListener<FilePutResult>() {
                    @Override
                    public void onResponse(FilePutResult result) {
                        MLog.info("MusicStoreCoreImpl", "saveCachedNavreque File data save success");
                    }
                });
                request.setErrorListener(new FileResponseErrorListener() {
                    @Override
                    public void onErrorResponse(FileRequestException error) {
                        MLog.error("MusicStoreCoreImpl", "saveCachedNavreque File data put error." + error);
                    }
                });
                FileRequestManager.instance().submitFileRequest(request);
            } catch (Throwable th) {
                MLog.error("MusicStoreCoreImpl", "saveCachedNavreque exception=" + th);
            }
        }
    }

    /**
     * Same as saveCacheNavData, but for the home page list and its own file.
     */
    private void saveCacheHomeData() {
        if (cacheHomeMusicReqData != null && cacheHomeMusicReqData.size() > 0) {
            try {
                FileRequest request = new FilePutRequest(RuntimeInfo.getSAppContext(), homeCacheFile, JsonParser.toJson(cacheHomeMusicReqData).getBytes());
                request.setSuccessListener(new FileResponseListener<FilePutResult>() {
                    @Override
                    public void onResponse(FilePutResult result) {
                        MLog.info("MusicStoreCoreImpl", "saveCachedMusicHomeReq File data save success ");
                    }
                });
                request.setErrorListener(new FileResponseErrorListener() {
                    @Override
                    public void onErrorResponse(FileRequestException error) {
                        MLog.error("MusicStoreCoreImpl", "saveCachedMusicHomeReq File data put error." + error);
                    }
                });
                FileRequestManager.instance().submitFileRequest(request);
            } catch (Throwable th) {
                MLog.error("MusicStoreCoreImpl", "saveCachedMusicHomeReq exception=" + th);
            }

        }
    }

    /**
     * Scans only when the current list is empty.
     */
    @Override
    public List<MusicStoreInfoData> getLocalMusicList(long minMusicDuration, long maxMusicDuration) {
        return getLocalMusicList(minMusicDuration, maxMusicDuration, false);
    }


    /**
     * Scans MediaStore on the scheduled task with zero delay and returns the list held at call
     * time, which is empty on a first call; the real result comes in a LocalMusicListEvent.
     * Without forceReload, a non-empty list is posted again as is, even if the bounds differ from
     * the last scan.
     */
    @Override
    public List<MusicStoreInfoData> getLocalMusicList(long minMusicDuration, long maxMusicDuration, boolean forceReload) {
        ScheduledTask.getInstance().scheduledDelayed(new Runnable() {
            @Override
            public void run() {
                if (forceReload || localMusicList.size() == 0) {
                    // 加载本地音乐
                    Cursor cursor = RuntimeInfo.getSAppContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title asc");

                    // A null cursor means no event is posted for this call.
                    if (cursor != null) {
                        String compareModel = Build.MODEL;
                        //excol是用来存放按A到Z顺序读取的数据，treeMap传递map会自动排序
                        TreeMap<Character, Set<MusicStoreInfoData>> excol = new TreeMap<>();
                        // Rows arrive sorted by title, and each kept row is bucketed by its name
                        // initial. The TreeMap orders buckets by that character, so '&' comes
                        // before digits and digits before lowercase letters.
                        while (cursor.moveToNext()) {
                            MusicStoreInfoData infoData = new MusicStoreInfoData();

                            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                            String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                            int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                            // Album art is looked up with one extra query per row, before the
                            // filters below run.
                            String albumArt = getAlbumArtPath(albumId);

                            // 过滤应用数据目录中的文件及时长不在范围内的文件
                            if (path.contains(DataDirUtils.getDataDir()) ||
                                    duration < Math.abs(minMusicDuration + 200) ||
                                    duration > Math.abs(maxMusicDuration + 200)) {
                                // Skipped rows are paths inside the app data dir and durations
                                // outside the bounds shifted by 200 ms. Example: min 3000 and max
                                // 60000 keep only durations from 3200 to 60200 ms.
                                MLog.info("MusicStoreCoreImpl", "filter musicPath[" + path + "] musicDuration [" + duration + "]");
                                continue;
                            }

                            int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));

                            infoData.id = id;
                            infoData.name = title;
                            infoData.singer = artist;
                            infoData.musicPath = path;
                            infoData.imgUrl = "file://" + albumArt;
                            infoData.isLocalMusic = 1;
                            infoData.musicDuration = (int) duration;

                            // A row is kept only if it is flagged as music (or the device model
                            // equals the listed one), the file exists, and isSupportedAudioFile
                            // accepts it.
                            if ((isMusic != 0 || "M5 Note".equals(compareModel)) && FileStorageUtils.isFileExists(path) && isSupportedAudioFile(path)) {
                                Character nameInitial = getNameInitial(infoData.name);
                                // Each bucket is a LinkedHashSet, so the cursor's title order is
                                // kept within one initial and equal entries collapse.
                                if (excol.get(nameInitial) != null) {
                                    excol.get(nameInitial).add(infoData);
                                } else {
                                    Set<MusicStoreInfoData> nameList = new LinkedHashSet<>();
                                    nameList.add(infoData);
                                    excol.put(nameInitial, nameList);
                                }
                            }
                        }
                        cursor.close();

                        // Flattening the buckets in key order gives the final list order.
                        List<MusicStoreInfoData> comparatorInfoList = new ArrayList<>();
                        for (Set<MusicStoreInfoData> set : excol.values()) {
                            for (MusicStoreInfoData infoData : set) {
                                comparatorInfoList.add(infoData);
                            }
                        }

                        // The field now points to a new list; callers holding the old one do not
                        // see this result.
                        localMusicList = comparatorInfoList;

                        EventBus.Companion.post(new LocalMusicListEvent(localMusicList));
                    }
                } else {
                    // 直接返回上次接口调用的特定长度的音频文件集合
                    EventBus.Companion.post(new LocalMusicListEvent(localMusicList));
                }
            }
        }, 0L);

        return localMusicList;
    }

    /**
     * Removes at most one entry with the same id, then appends the new object so it becomes the
     * newest. The break right after remove is needed; iterating on over the changed set would
     * throw ConcurrentModificationException.
     */
    private void putCachedMusic(MusicStoreInfoData musicInfo) {
        if (!BlankUtil.isBlank(cachedMusicSet)) {
            // 去掉已经保存的相同歌曲
            for (MusicStoreInfoData infoData : cachedMusicSet) {
                if (infoData.id == musicInfo.id) {
                    cachedMusicSet.remove(infoData);
                    break;
                }
            }
        }

        if (cachedMusicSet != null) {
            cachedMusicSet.add(musicInfo);
        }
    }

    /**
     * Releases any current player before starting the new path: the release task is posted first,
     * then the play task. The play mark is also copied into the cached entry with the same id
     * before the events are posted.
     */
    private void playAndNotify(MusicStoreInfoData musicStoreInfoData) {
        musicStoreInfoData.playState = PlayState.PLAY;
        playMusic("", false);
        playMusic(musicStoreInfoData.musicPath, true);
        updateCacheMusicInfoPlayState(musicStoreInfoData);
        EventBus.Companion.post(new MusicPlayEvent(musicStoreInfoData));
        EventBus.Companion.post(new MusicInfoStateEvent(false));
    }

    /**
     * Marks the item FINISH and posts it, may auto-play it, and then saves the set, which now
     * includes this item.
     */
    private void onDownloadFinished(MusicStoreInfoData musicStoreInfo, boolean autoPlay) {
        musicStoreInfo.state = DownLoadState.FINISH;
        EventBus.Companion.post(new MusicStoreInfoHolder(musicStoreInfo));

        //下载完成后自动播放
        if (enableAutoPlayAfterDownloaded && autoPlay && musicStoreInfo.canAutoPlay()) {
            MLog.info("MusicStoreCoreImpl",
                    "onResponseSuccess music auto play : " + musicStoreInfo.toString());
            playCachedAfterDownload(musicStoreInfo);
        }
        saveCachedMusic();
    }

    /**
     * Plays the item at once when it is the newest entry in the set. Otherwise the backward scan
     * plays it when it reaches the item's index, unless that entry is still DOWNLOADING. An item
     * absent from a non-empty set has index -1 and never plays; with an empty set, index and
     * size-1 are both -1, so the first branch plays it.
     */
    public void playCachedAfterDownload(MusicStoreInfoData musicStoreInfo) {
        List<MusicStoreInfoData> cachedList = new ArrayList<>(cachedMusicSet);
        int index = cachedList.indexOf(musicStoreInfo);
        int position = cachedList.size() - 1;
        if (index == position) {
            playAndNotify(musicStoreInfo);
            return;
        }
        for (; position >= 0; position--) {
            MusicStoreInfoData infoData = cachedList.get(position);
            if (DownLoadState.DOWNLOADING != infoData.state && index == position) {
                playAndNotify(musicStoreInfo);
                break;
            }
        }
    }

    /**
     * Derives a local path from the URL, marks the item DOWNLOADING with progress 0 and registers
     * it in the set, then fetches the beat config, if any, before the music file. A blank
     * musicUrl, or a path that cannot be created, stops here without any event.
     */
    @Override
    public void startDownloadMusic(MusicStoreInfoData infoData, boolean autoPlay) {
        if (BlankUtil.isBlank(infoData.musicUrl)) {
            MLog.error("MusicStoreCoreImpl",
                    "startDownloadMusic musicInfo.musicUrl is null musicInfo: " + infoData);
            return;
        }

        String name;
        if (infoData.musicUrl.length() > 0 && infoData.musicUrl.lastIndexOf("/") != -1) {
            // Takes the last path segment. Example: a URL ending in a/b/song.mp3 gives song.mp3,
            // and one ending in a/b/track gives track, which the check below turns into track.mp3.
            // A URL without '/' falls back to the item name plus .mp3.
            name = infoData.musicUrl.substring(infoData.musicUrl.lastIndexOf("/") + 1,
                    infoData.musicUrl.length());
        } else {//兼容musicUrl出错情况
            //尝试使用(歌曲名字 + 后缀)
            name = infoData.name + ".mp3";
        }
        if (name.indexOf(".") == -1) {
            name = name + ".mp3";
        }
        try {
            infoData.musicPath = DataDirUtils.createFilePath("musicstore", name);
        } catch (Exception e) {
            MLog.error("MusicStoreCoreImpl", "startDownloadMusic Can't create data dir", e);
            return;
        }
        // These are set before putCachedMusic, so a save triggered meanwhile, for example by the
        // beat config, skips this item until it reaches FINISH.
        infoData.musicProgress = 0;
        infoData.state = DownLoadState.DOWNLOADING;
        putCachedMusic(infoData);

        // 下载音乐节奏库
        if (!NumberParser.isEmpty(infoData.beatConfigUrl)) {
            // The music download starts only after the beat config Single ends, whether it
            // succeeds or fails.
            Single<Boolean> downloadBeatConfig = startDownloadBeatConfig(infoData);
            downloadBeatConfig.subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    MLog.info("MusicStoreCoreImpl", "startDownloadBeatConfig %s",
                            aBoolean);
                    downloadMusicFile(infoData, autoPlay);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    MLog.error("MusicStoreCoreImpl", "startDownloadBeatConfig ",
                            throwable);
                    downloadMusicFile(infoData, autoPlay);

                }
            });
        } else {
            downloadMusicFile(infoData, autoPlay);
        }
    }

    /**
     * If the beat config file is missing and a URL exists, it is downloaded in the background;
     * otherwise an existing non-blank path is parsed into the repository's cache. A null item is
     * ignored.
     */
    @Override
    public void checkBeatConfig(MusicStoreInfoData musicInfo) {
        if (musicInfo == null) {
            return;
        }

        if (!FileUtil.isFileExist(musicInfo.beatConfigPath)
                && !FP.empty(musicInfo.beatConfigUrl)) {
            startDownloadBeatConfig(musicInfo).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    MLog.info("MusicStoreCoreImpl", "startDownloadBeatConfig %s",
                            aBoolean);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    MLog.error("MusicStoreCoreImpl", "startDownloadBeatConfig ",
                            throwable);
                }
            });
        } else if (!BlankUtil.isBlank(musicInfo.beatConfigPath)) {
            MusicDataRepository.getInstance().parseBeatConfigToCache(musicInfo.id, musicInfo.beatConfigPath);
        }
    }

    @Override
    public boolean isNeedRealClip() {
        return needRealClip;
    }

    @Override
    public void setNeedRealClip(boolean needRealClip) {
        this.needRealClip = needRealClip;
    }

    /**
     * Progress updates are delivered on the main thread. Each update that is not done sets
     * DOWNLOADING, stores mProgress and posts the item. The done update hands over to
     * onDownloadFinished, and an error sets ERROR and posts the item without saving.
     */
    private void downloadMusicFile(final MusicStoreInfoData infoData, final boolean autoPlay) {

        DownloadMgr.getIns()
                .downloadWithProgress(infoData.musicUrl, infoData.musicPath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileInfo -> {
                    if (fileInfo.mIsDone) {
                        MLog.info("MusicStoreCoreImpl", "startDownloadMusic music download success!");
                        MLog.info("MusicStoreCoreImpl", "startDownloadMusic music download success!");

                        onDownloadFinished(infoData, autoPlay);
                    } else {
                        infoData.state = DownLoadState.DOWNLOADING;
                        MLog.debug("MusicStoreCoreImpl", "startDownloadMusic progress = %s", fileInfo.mProgress);
                        infoData.musicProgress = fileInfo.mProgress;
                        EventBus.Companion.post(new MusicStoreInfoHolder(infoData));
                    }


                }, throwable -> {
                    MLog.error("MusicStoreCoreImpl", "startDownloadMusic onErrorResponse = ",
                            throwable);
                    infoData.state = DownLoadState.ERROR;
                    EventBus.Companion.post(new MusicStoreInfoHolder(infoData));
                });

    }


    /**
     * Fails at once when the URL is empty. Otherwise it sets beatConfigPath and registers the item
     * right away, but the download, given the expected MD5, and the parse run only once the
     * returned Single is subscribed.
     */
    @Override
    public Single<Boolean> startDownloadBeatConfig(MusicStoreInfoData musicInfo) {
        MLog.info("MusicStoreCoreImpl", "startDownloadBeatConfig " + musicInfo);
        if (FP.empty(musicInfo.beatConfigUrl)) {
            return Single.error(new Throwable("musicInfo.beatConfigUrl is %s" + musicInfo.beatConfigUrl));
        }

        String name;
        // Same naming rule as the music file, with .rs as the fallback suffix; unlike
        // startDownloadMusic, a name without a dot is kept as is.
        if (musicInfo.beatConfigUrl.length() > 0 && musicInfo.beatConfigUrl.lastIndexOf("/") != -1) {
            name = musicInfo.beatConfigUrl.substring(musicInfo.beatConfigUrl.lastIndexOf("/") + 1,
                    musicInfo.beatConfigUrl.length());
        } else {//兼容beatConfigUrl出错情况
            //尝试使用(歌曲名字 + 后缀)
            name = musicInfo.name + ".rs";
        }
        try {
            musicInfo.beatConfigPath = DataDirUtils.createFilePath("beatConfig", name);
        } catch (Exception e) {
            MLog.error("MusicStoreCoreImpl", "startDownloadBeatConfig Can't create data dir", e);
            return Single.error(new Throwable("Can't create data dir"));
        }
        // Registering here moves the item to the newest position in the set, which
        // playCachedAfterDownload later checks.
        putCachedMusic(musicInfo);
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final SingleEmitter<Boolean> e) throws Exception {
                // The downloaded file is kept as beatConfigPath only if the repository yields a
                // config. A null config or any failure clears the path, and the set is saved in
                // every outcome.
                DownloadClient.getInstance().downloadFile(musicInfo.beatConfigUrl, musicInfo.beatConfigPath, musicInfo.beatConfigMd5)
                        .flatMap(new Function<File, SingleSource<MusicBeatConfig>>() {
                            @Override
                            public SingleSource<MusicBeatConfig> apply(File file) throws Exception {
                                return MusicDataRepository.getInstance().loadBeatConfig(musicInfo.id, musicInfo.beatConfigPath).singleOrError();
                            }

                        }).subscribe(new Consumer<MusicBeatConfig>() {
                    @Override
                    public void accept(MusicBeatConfig beatConfig) {
                        if (beatConfig == null) {
                            musicInfo.beatConfigPath = "";
                        }

                        saveCachedMusic();
                        e.onSuccess(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        MLog.error("MusicStoreCoreImpl", throwable);
                        musicInfo.beatConfigPath = "";

                        // 下载节奏配置失败也要保存缓存
                        saveCachedMusic();
                        e.onError(throwable);

                    }
                });


            }
        });
    }

    /**
     * Writes only FINISH entries as JSON to the cache file; when none exist, the file keeps its
     * previous contents.
     */
    @Override
    public void saveCachedMusic() {
        List<MusicStoreInfoData> cachedInfoDatas = null;
        if (!BlankUtil.isBlank(cachedMusicSet)) {
            cachedInfoDatas = new ArrayList<>();
            for (MusicStoreInfoData infoData : cachedMusicSet) {
                if (DownLoadState.FINISH == infoData.state) {
                    cachedInfoDatas.add(infoData);
                }
            }
        }

        if (BlankUtil.isBlank(cachedInfoDatas)) {
            return;
        }
        try {
            FileRequest request = new FilePutRequest(RuntimeInfo.getSAppContext(), cachedMusicFile, JsonParser.toJson(cachedInfoDatas).getBytes());
            request.setSuccessListener(new FileResponseListener<FilePutResult>() {
                @Override
                public void onResponse(FilePutResult result) {
                    MLog.info("MusicStoreCoreImpl", "saveCachedMusic File data put %s", result);
                }
            });
            request.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException error) {
                    MLog.error("MusicStoreCoreImpl", "saveCachedMusic File data put error." + error);
                }
            });
            FileRequestManager.instance().submitFileRequest(request);
        } catch (Throwable th) {
            MLog.error("MusicStoreCoreImpl", "saveCachedMusic exception=" + th);
        }
    }

    /**
     * Matches by musicUrl, not id, and returns the first hit in insertion order; an empty URL
     * returns null.
     */
    @Override
    public MusicStoreInfoData getCacheMusicInfo(String musicUrl) {
        if (!NumberParser.isEmpty(musicUrl)) {
            for (MusicStoreInfoData musicInfoData : cachedMusicSet) {
                if (musicUrl.equals(musicInfoData.musicUrl)) {
                    return musicInfoData;
                }
            }
        }
        return null;
    }

    @Override
    public MusicStoreInfoData getUploadedMusicInfo(long musicId) {
        // Read once into a local so the id check and the return use the same object.
        MusicStoreInfoData uploadedMusic = this.uploadedMusic;
        if (uploadedMusic != null && uploadedMusic.id == musicId) {
            return uploadedMusic;
        }
        return null;
    }

    /**
     * Returns finished entries newest first, because each one is inserted at index 0. Example: set
     * order [A,B,C] gives [C,B,A]. The result is always a new list, never null.
     */
    @Override
    public List<MusicStoreInfoData> getCacheMusicList() {
        if (!BlankUtil.isBlank(cachedMusicSet)) {
            List<MusicStoreInfoData> copy = new ArrayList<>();

            // 已下载完成
            for (MusicStoreInfoData musicInfoData : cachedMusicSet) {
                if (musicInfoData.state == DownLoadState.FINISH) {
                    copy.add(0, musicInfoData);
                }
            }

            if (!BlankUtil.isBlank(copy)) {
                return copy;
            }
        }

        return new ArrayList<>();
    }

    /**
     * Only a FINISH entry counts; a DOWNLOADING entry with the same id gives null.
     */
    @Override
    public MusicStoreInfoData getDownloadedMusicInfo(long musicId) {
        if (!BlankUtil.isBlank(cachedMusicSet)) {
            KLog.info("musicdebug", "mcacheMusicelsist=" + cachedMusicSet.size());
            for (MusicStoreInfoData info : cachedMusicSet) {
                if (info.state == DownLoadState.FINISH && info.id == musicId) {
                    return info;
                }
            }
        }
        return null;
    }

    @Override
    public MusicStoreInfoData getLocalMusicInfo(long musicId) {
        if (!BlankUtil.isBlank(localMusicList)) {
            for (MusicStoreInfoData info : localMusicList) {
                if (info.id == musicId) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Reads the nav and home cache files; each parsed list replaces the current contents in place,
     * and a null parse result leaves them unchanged. The two reads are separate, so a failure in
     * one does not stop the other.
     */
    private void loadCachedLists() {
        try {
            KLog.info("MusicStoreCoreImpl", " path=" + navCacheFile.getDataDir());
            FileRequest getRequest = new FileGetRequest(RuntimeInfo.getSAppContext(), navCacheFile);
            getRequest.setSuccessListener(new FileResponseListener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    MLog.debug("MusicStoreCoreImpl", "getCachedNavData get success");
                    YYTaskExecutor.execute(() -> {
                        try {
                            List<MusicNavData> musicNavDataList = JsonParser.parseJsonList(new String(response), MusicNavData.class);
                            if (musicNavDataList != null) {
                                cacheNavReqData.clear();
                                cacheNavReqData.addAll(musicNavDataList);
                            }

                        } catch (Exception e) {
                            MLog.error("MusicStoreCoreImpl", "getCachedNavData JsonParser.parseJsonList Exception e=" + e);
                        }
                    });
                }
            });
            getRequest.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException error) {
                    MLog.error("MusicStoreCoreImpl", "getCachedNavData error." + error);
                }
            });
            FileRequestManager.instance().submitFileRequest(getRequest);
        } catch (Exception e) {
            MLog.error("MusicStoreCoreImpl", "getCachedMusic Exception e=" + e);
        }
        try {
            FileRequest getRequest = new FileGetRequest(RuntimeInfo.getSAppContext(), homeCacheFile);
            getRequest.setSuccessListener(new FileResponseListener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    MLog.debug("MusicStoreCoreImpl", "getCachedHomeDataReq get success");
                    YYTaskExecutor.execute(() -> {
                        try {
                            List<MusicStoreInfoData> result = JsonParser.parseJsonList(new String(response), MusicStoreInfoData.class);
                            if (result != null) {
                                cacheHomeMusicReqData.clear();
                                cacheHomeMusicReqData.addAll(result);
                            }

                        } catch (Exception e) {
                            MLog.error("MusicStoreCoreImpl", "getCachedHomeDataReq JsonParser.parseJsonList Exception e=" + e);
                        }
                    });
                }
            });
            getRequest.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException error) {
                    MLog.error("MusicStoreCoreImpl", "getCachedHomeDataReq error." + error);
                }
            });
            FileRequestManager.instance().submitFileRequest(getRequest);
        } catch (Exception e) {
            MLog.error("MusicStoreCoreImpl", "getCachedHomeDataReq Exception e=" + e);
        }
    }


    /**
     * Copies state from the cached entry with the same id into the given item and stops at the
     * first id match. Progress, path and both states are copied only when the music MD5 matches,
     * the beat config path only when its MD5 matches, and isSelected always.
     */
    @Override
    public void updateMusicInfoState(MusicStoreInfoData infoData) {
        if (infoData == null) {
            return;
        }
        for (MusicStoreInfoData musicInfo : cachedMusicSet) {
            if (infoData.id != musicInfo.id) {
                continue;
            }

            if (infoData.musicMd5 != null && infoData.musicMd5.equals(musicInfo.musicMd5)) {
                infoData.musicProgress = musicInfo.musicProgress;
                infoData.musicPath = musicInfo.musicPath;
                infoData.state = musicInfo.state;
                infoData.playState = musicInfo.playState;
            }

            if (infoData.beatConfigMd5 != null && infoData.beatConfigMd5.equals(musicInfo.beatConfigMd5)) {
                infoData.beatConfigPath = musicInfo.beatConfigPath;
            }
            infoData.isSelected = musicInfo.isSelected;
            break;
        }
    }

    /**
     * The reverse of updateMusicInfoState: the given item's states overwrite those of the first
     * cached entry with the same id, with no MD5 check. Paths are not copied.
     */
    @Override
    public void updateCacheMusicInfoState(MusicStoreInfoData musicInfo) {
        for (MusicStoreInfoData musicsInfoData : cachedMusicSet) {
            if (musicInfo.id != musicsInfoData.id) {
                continue;
            }
            musicsInfoData.musicProgress = musicInfo.musicProgress;
            musicsInfoData.state = musicInfo.state;
            musicsInfoData.playState = musicInfo.playState;
            musicsInfoData.isSelected = musicInfo.isSelected;
            musicsInfoData.isDeleted = musicInfo.isDeleted;
            break;
        }
    }

    @Override
    public void updateCacheUploadedMusic(MusicStoreInfoData musicInfo) {
        this.uploadedMusic = musicInfo;
    }

    /**
     * Each cached entry with the same id takes the given playState, and other entries keep theirs;
     * a null argument changes nothing.
     */
    @Override
    public void updateCacheMusicInfoPlayState(MusicStoreInfoData musicInfo) {
        for (MusicStoreInfoData musicsInfoData : cachedMusicSet) {
            if ((musicInfo != null) && (musicInfo.id == musicsInfoData.id)) {
                musicsInfoData.playState = musicInfo.playState;
            }
        }
    }

    /**
     * Unlike the cached variant, each non-matching entry is reset to NORMAL, so passing null
     * clears every play mark.
     */
    @Override
    public void updateLocalMusicInfoPlayState(MusicStoreInfoData musicInfo) {
        for (MusicStoreInfoData musicsInfoData : localMusicList) {
            if ((musicInfo != null) && (musicInfo.id == musicsInfoData.id)) {
                musicsInfoData.playState = musicInfo.playState;
            } else {
                musicsInfoData.playState = PlayState.NORMAL;
            }
        }

    }

    /**
     * Saves the nav and home lists; each write is skipped when its list is empty.
     */
    @Override
    public void savaCacheMusicAndNavReqData() {
        saveCacheNavData();
        saveCacheHomeData();
    }

    /**
     * A null musicId asks for the first page with cursor 0. Each returned view's isCollection flag
     * is stored as 1 or 0 in isCollected, and cached download state is merged in through the
     * registered service before the event is posted.
     */
    @Override
    public void requestMusicInfoDataNew(int nav, Long musicId, String musicName) {
        MLog.info("MusicStoreCoreImpl", "requestMusicInfoData typeId=%d,nextId=%s", nav, musicId);
        final int typeId = nav;
        MusicDataRepository.getInstance().queryMusicList(nav,musicId==null?0L:musicId.longValue(),musicName)
                .subscribeOn(Schedulers.io()).map(new Function<MusicListData, MusicStoreInfoDataEvent>() {
                    @Override
                    public MusicStoreInfoDataEvent apply(MusicListData data) {
                        List<MusicStoreInfoData> musicStoreRSS = new ArrayList<>();
                        for(MusicListData.MusicInfoView  view1: data.musicInfoViews){
                            view1.biuMusicView.isCollected = view1.isCollection?1:0;
                            musicStoreRSS.add( view1.biuMusicView);
                        }
                        MusicStoreInfoDataEvent musicStoreInfoDataEvent = new MusicStoreInfoDataEvent(musicStoreRSS,typeId,data.nextCursor,data.isEnd);
                        return musicStoreInfoDataEvent;

                    }
                })
                .subscribe(new Consumer<MusicStoreInfoDataEvent>() {
                    @Override
                    public void accept(MusicStoreInfoDataEvent musicStoreInfoDataEvent) throws Exception {
                        if(musicStoreInfoDataEvent!=null){
                            AxisCenter.Companion.getService(IMusicStoreCore.class).updateMusicInfoState(musicStoreInfoDataEvent.getMusicList());
                            EventBus.Companion.post(musicStoreInfoDataEvent);
                            // Only the first page of category 0 replaces the home cache, in memory
                            // only; it reaches disk through savaCacheMusicAndNavReqData.
                            if (typeId == 0 && musicId == null) {
                                replaceCacheHomeData(musicStoreInfoDataEvent.getMusicList());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        EventBus.Companion.post(new MusicStoreInfoErrorEvent(nav, ""));
                    }
                });

    }

    /**
     * Returns the list held before the request. A non-empty result later replaces the field and is
     * posted, while an empty one posts NavDataErrorEvent with an empty message.
     */
    @Override
    public List<MusicNavData> requestNavDataNew() {
        MusicDataRepository.getInstance().fetchMusicCategories().subscribeOn(Schedulers.io()).subscribe(new Consumer<List<MusicNavData>>() {
            @Override
            public void accept(List<MusicNavData> musicClassifyRSas) throws Exception {
                if(!BlankUtil.isBlank(musicClassifyRSas)){
                    cacheNavReqData = musicClassifyRSas;
                    MusicNavInfoEvent navDataEvent =  new MusicNavInfoEvent(musicClassifyRSas);
                    EventBus.Companion.post(navDataEvent);

                }else{
                    EventBus.Companion.post(new NavDataErrorEvent(""));
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                EventBus.Companion.post(new NavDataErrorEvent(throwable.getMessage()));
            }
        });
        return cacheNavReqData;
    }

    /**
     * Starts a new search from the first page with -1 as the cursor and drops the previous cursor.
     */
    @Override
    public void requestSearchMusicInfoDataNew(String musicName) {
        lastSearchCursor = null;
        searchMusicPage(musicName, -1L);
    }

    /**
     * With no previous key, a search restarts with that empty key. Otherwise the stored cursor is
     * used only when it belongs to the current key, else paging starts from 0.
     */
    @Override
    public void requestMoreSearchMusic() {
        if(TextUtils.isEmpty(lastSearchKey)){
            requestSearchMusicInfoDataNew(lastSearchKey);
        }else{
            long nextCursot = 0L;
            if (lastSearchCursor != null
                    && lastSearchCursor.first.equals(lastSearchKey)) {
                nextCursot = lastSearchCursor.second;
            }
            searchMusicPage(lastSearchKey, nextCursot);
        }

    }

    /**
     * With a path, a temporary player is prepared synchronously just to read the duration and is
     * then released; an empty path reads the shared player instead. Any failure, or a missing
     * player, gives 0.
     */
    @Override
    public int getDuration(String filePath) {
        try {
            if (!NumberParser.isEmptyText(filePath)) {
                MediaPlayer tmpPlayer;
                tmpPlayer = new MediaPlayer();
                tmpPlayer.setDataSource(filePath);
                tmpPlayer.prepare();
                int duration = tmpPlayer.getDuration();
                tmpPlayer.release();
                return duration;
            } else {
                if (mediaPlayer != null) {
                    return mediaPlayer.getDuration();
                }
            }

        } catch (Throwable t) {
            MLog.error("MusicStoreCoreImpl", "getDuration exception = " + t);
        }
        return 0;
    }

    /**
     * Position of the shared player in milliseconds, or 0 without a player or on failure.
     */
    @Override
    public int getCurDuration() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
            }
        } catch (Throwable t) {
            MLog.error("MusicStoreCoreImpl", "getDuration exception = " + t);
        }

        return 0;
    }

    /**
     * True only when both the category list and the home list hold data.
     */
    @Override
    public boolean hasCacheReqData() {

        return !FP.empty(cacheNavReqData) && !FP.empty(cacheHomeMusicReqData);
    }

    @Override
    public List<MusicStoreInfoData> getCacheHomeMusicReqData() {

        return cacheHomeMusicReqData;
    }

    @Override
    public List<MusicNavData> getCacheNavReqData() {

        return cacheNavReqData;
    }

    /**
     * Accepts only .mp3, .wav, .aac or .m4a names, compared in lower case, with a size of at most
     * 10 * 1024 * 1024 = 10485760 bytes. File.length() is 0 for a missing file, so a missing .mp3
     * path still passes the size check.
     */
    public static boolean isSupportedAudioFile(String filePath) {
        if (filePath != null && filePath.length() > 0) {
            File audioFile = new File(filePath);
            if (audioFile.length() > maxAudioFileSize) {
                return false;
            }
            String lowerCaseFileName = filePath.toLowerCase();
            if (lowerCaseFileName.endsWith(".mp3") || lowerCaseFileName.endsWith(".wav")
                    || lowerCaseFileName.endsWith(".aac") || lowerCaseFileName.endsWith(".m4a")) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void setEnableAutoPlayAfterDownloaded(boolean enableAutoPlayAfterDownloaded) {
        MLog.info("MusicStoreCoreImpl", "setEnableAutoPlayAfterDownloaded: %b", enableAutoPlayAfterDownloaded);
        this.enableAutoPlayAfterDownloaded = enableAutoPlayAfterDownloaded;
    }

    /**
     * Looks up the cache by URL; when that entry is FINISH and its file exists, its path is copied
     * into the given item, which is marked FINISH with progress 100.
     */
    @Override
    public boolean musicIsCacheCompleted(MusicStoreInfoData musicInfo) {
        if (musicInfo == null || NumberParser.isEmptyText(musicInfo.musicUrl)) {
            MLog.warn("MusicStoreCoreImpl", "musicIsCacheCompleted error : " + musicInfo);
            return false;
        }

        MusicStoreInfoData dbInfoData = getCacheMusicInfo(musicInfo.musicUrl);
        if (dbInfoData != null && dbInfoData.state == DownLoadState.FINISH
                && FileCheckUtils.isFileExist(dbInfoData.musicPath)) {
            musicInfo.musicPath = dbInfoData.musicPath;
            musicInfo.state = DownLoadState.FINISH;
            musicInfo.musicProgress = 100;
            return true;
        }

        return false;
    }

    /**
     * Replays or stops the last path; when playMusic is false the path is ignored.
     */
    @Override
    public void playMusic(boolean playMusic) {
        playMusic(playingPath, playMusic);
    }

    /**
     * Runs on the player thread. Resuming turns PAUSE into PLAYING and starts the player; pausing
     * turns PLAYING into PAUSE and pauses it. Other states are left as they are, and nothing
     * happens without a player.
     */
    @Override
    public void restorePlayMusic(boolean needResume) {
        playerExecutor.post(() -> {
            if (mediaPlayer != null) {
                MLog.info("MusicStoreCoreImpl", "restorePlayMusic : " + needResume);
                if (needResume) {
                    if (playState == PAUSE_STATE) {
                        playState = PLAYING_STATE;
                    }
                    mediaPlayer.start();
                } else {
                    MLog.info("MusicStoreCoreImpl", "restorePlayMusic : " + playState);
                    if (playState == PLAYING_STATE) {
                        playState = PAUSE_STATE;
                    }
                    mediaPlayer.pause();
                }

            }
        });
    }

    /**
     * Seeking also starts playback, and negative positions are ignored; the try covers only the
     * posting of the task.
     */
    @Override
    public void seekMusic(int position) {
        try {
            // 在播放器线程中操作播放器
            playerExecutor.post(() -> {
                if (mediaPlayer != null && position >= 0) {
                    mediaPlayer.seekTo(position);
                    mediaPlayer.start();
                }
            });

        } catch (Throwable t) {
            MLog.error("MusicStoreCoreImpl", "getDuration exception = " + t);
        }
    }

    @Override
    public void playMusic(String musicPath, boolean playMusic) {
        boolean prepareSync = false;
        if (playMusic) {
            if (NumberParser.isEmpty(musicPath)) {
                return;
            }

            Uri uri = Uri.parse(musicPath);
            String schemePrefix = uri.getScheme();
            // Uri.parse gives no scheme for a plain file path such as /sdcard/a.mp3, so only such
            // paths get the existence check.
            if (schemePrefix == null && FileCheckUtils.isFileExist(musicPath)) {
                prepareSync = true;
            } else if (schemePrefix == null && !FileCheckUtils.isFileExist(musicPath)) {
                return;
            }
        }
        try {
            MLog.debug("MusicStoreCoreImpl", String.format(" isPlay = %s, path = %s, mPlayer = %s", playMusic, musicPath, mediaPlayer));
            if (playMusic) {
                // Copied into an effectively final local so the lambda can read it.
                boolean finalPrepareSync = prepareSync;
                playerExecutor.post(() -> {
                    try {
                        // The player is created once and reused; reset() returns it to the idle
                        // state so setDataSource can be called again.
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setOnPreparedListener(MusicStoreCoreImpl.this);
                            mediaPlayer.setOnCompletionListener(MusicStoreCoreImpl.this);
                            mediaPlayer.setOnErrorListener(MusicStoreCoreImpl.this);
                        }
                        // Recorded before reset, so onCompletion and stopMuicByPath see the new
                        // path even if preparation then fails.
                        playingPath = musicPath;
                        mediaPlayer.reset();
                        // 设置数据源，并为播放做准备
                        mediaPlayer.setDataSource(musicPath);
                        if (finalPrepareSync) {
                            mediaPlayer.prepare();
                        } else {
                            mediaPlayer.prepareAsync();
                        }
                        // Set right after preparation is requested, before playback actually
                        // begins, so a preparing track already counts as playing for onCompletion
                        // and stopMuicByPath.
                        playState = PLAYING_STATE;
                    } catch (Throwable t) {
                        MLog.error("MusicStoreCoreImpl", "playMusic exception = " + t);
                    }
                });
            } else {
                // STOP_STATE is written right after the release task is posted; that task writes
                // IDLE_STATE when it runs, so the value read afterwards depends on whether it has
                // run yet.
                releasePlayState();
                playState = STOP_STATE;
            }
        } catch (Throwable t) {
            MLog.error("MusicStoreCoreImpl", "playMusic exception = " + t);
        }
    }

    /**
     * Stops only when the given path is the one playing; a paused or different track is left
     * alone.
     */
    @Override
    public void stopMuicByPath(String path) {
        if (playState == PLAYING_STATE && playingPath.equals(path)) {
            playMusic(false);
        }
    }

    @Override
    public boolean isUseStoreMusic() {
        return useStoreMusic;
    }

    @Override
    public void setUseStoreMusicState(boolean useStoreMusic) {
        this.useStoreMusic = useStoreMusic;
    }

    /**
     * Stops and releases the player on its thread and clears the path; the next playMusic creates
     * a new player.
     */
    @Override
    public void releasePlayState() {
        playerExecutor.post(() -> {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            playingPath = "";
            playState = IDLE_STATE;
        });
    }

    @Override
    public void stopMusic() {
        playMusic(false);
    }

    @Override
    public String getMusicStoreSearchKey() {
        return musicStoreSearchKey;
    }

    @Override
    public void setMusicStoreSearchKey(String musicStoreSearchKey) {
        this.musicStoreSearchKey = musicStoreSearchKey;
    }

    /**
     * Applies to the current player only; a player created later does not get this setting.
     */
    @Override
    public void setVolume(float left, float right) {
        // 在播放器线程中操作播放器
        playerExecutor.post(() -> {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(left, right);
            }
        });
    }

    /**
     * Starts the prepared player, then pauses it at once if a pause was requested while it was
     * preparing. Otherwise a MusicPreparedEvent and an IntValueHolder with value 3 are posted.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (this.mediaPlayer != null) {
            MLog.info("MusicStoreCoreImpl", "onPrepared : " + playState + ",pauseMusic : ");
            this.mediaPlayer.start();
            if (playState == PAUSE_STATE) {
                MLog.warn("MusicStoreCoreImpl", "playState == PAUSE_STATE pause music.");
                this.mediaPlayer.pause();
                playState = PAUSE_STATE;
            } else {
                EventBus.Companion.post(new MusicPreparedEvent());
                EventBus.Companion.post(new IntValueHolder(3));
            }
        }

    }

    /**
     * Restarts the same path while in PLAYING, so a track loops until it is stopped or paused.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (playState == PLAYING_STATE) {
            playMusic(playingPath, true);
        }

    }

    /**
     * Logs the codes and posts an IntValueHolder with value 4. Returning true marks the error as
     * handled, so MediaPlayer does not also call onCompletion and the track does not restart.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        MLog.error("MusicStoreCoreImpl", "play music path : " + playingPath + ", error what : " + what + ", extra : " + extra);
        EventBus.Companion.post(new IntValueHolder(4));
        return true;
    }

    /**
     * Refills the existing list object so anyone holding it sees the new page.
     */
    private void replaceCacheHomeData(List<MusicStoreInfoData> musicStoreInfoDatas) {
        cacheHomeMusicReqData.clear();
        cacheHomeMusicReqData.addAll(musicStoreInfoDatas);
    }

    /**
     * Queries the album URI for the given id and returns the album_art column of the first row, or
     * null when there are no rows.
     */
    private String getAlbumArtPath(int album_id) {
        String mUriAlbums = "content://media/external/audio/albums";
        String[] projection = new String[]{"album_art"};
        Cursor cur = RuntimeInfo.getSAppContext().getContentResolver().query(
                Uri.parse(mUriAlbums + "/" + Integer.toString(album_id)),
                projection, null, null, null);
        String albumArt = null;
        if (cur.getCount() > 0 && cur.getColumnCount() > 0) {
            cur.moveToNext();
            albumArt = cur.getString(0);
        }
        cur.close();
        return albumArt;
    }

    /**
     * 关键字搜索, 查询分页
     *
     * @param musicName
     * @param musicId   分页id
     */
    @SuppressLint("CheckResult")
    private void searchMusicPage(String musicName, long musicId) {
        // The cursor and key are stored inside map, before the result is delivered, so
        // requestMoreSearchMusic pages from the latest response. The event gets !isEnd, and cached
        // download state is merged in before posting.
        MusicDataRepository.getInstance().searchMusicList(musicName,musicId)
                .subscribeOn(Schedulers.io())
                .map(new Function<MusicListData, MusicSearchResultEvent>() {
                    @Override
                    public MusicSearchResultEvent apply(MusicListData data) {

                        lastSearchCursor = new Pair<>(musicName, data.nextCursor);
                        lastSearchKey = musicName;
                        List<MusicStoreInfoData> info = data.getMusicList();
                        MusicSearchResultEvent musicSearchResultEvent =  new MusicSearchResultEvent(true,!data.isEnd, info);
                        return musicSearchResultEvent;

                    }
        }).subscribe(new Consumer<MusicSearchResultEvent>() {
            @Override
            public void accept(MusicSearchResultEvent musicSearchResultEvent) throws Exception {
                if(musicSearchResultEvent!=null){
                    AxisCenter.Companion.getService(IMusicStoreCore.class).updateMusicInfoState(musicSearchResultEvent.getMusicList());
                    EventBus.Companion.post(musicSearchResultEvent);
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                EventBus.Companion.post(new MusicSearchErrorEvent(throwable.getMessage()));
            }
        });
    }

    /**
     * Maps a name to its bucket key. A Chinese first character goes through pinyin and takes its
     * first letter, a letter is lowercased, a digit is kept, and anything else, or an empty name,
     * gives '&'. Examples: Hello gives h, 7 Rings gives 7, #1 gives &.
     */
    private char getNameInitial(String name) {

        if (TextUtils.isEmpty(name)) {
            return '&';
        }

        String initial = name.substring(0, 1);

        char result;
        //如果是中文则装换成拼音后再取首字母
        if (initial.matches("[\\u4E00-\\u9FA5]+")) {
            // The range check must come before isLetter, because Chinese characters also count as
            // letters and would otherwise keep their own character as the key.
            initial = toPinyin(initial);
            result = initial.charAt(0);
        } else if (Character.isLetter(initial.charAt(0))) {
            //字母转成小写字母
            result = Character.toLowerCase(initial.charAt(0));
        } else if (Character.isDigit(initial.charAt(0))){
            // 非字母后面是否是数字
            result = initial.charAt(0);
        }else {

            //非字母非数字情况
            result = '&';
        }
        return result;
    }


    /**
     * 将汉字转换成汉语拼音
     *
     * @param chineses 汉字
     * @return 拼音
     */
    private String toPinyin(String chineses) {
        return PinyinUtils.convert(chineses);
    }


    /**
     * Overload that asks for auto-play after download; the global switch and canAutoPlay() still
     * decide.
     */
    @Override
    public void startDownloadMusic(MusicStoreInfoData musicInfo) {
        startDownloadMusic(musicInfo, true);
    }

}
