/*
 * Fetches the game list, keeps it as one UTF-8 JSON cache file, reads it back, and works out each
 * item's download state from the material zip on disk. preloadGameList requests the list through a
 * new GameModel. When the response code is 0 it writes the cache and warms the first group's
 * emoticon images. findGameItem builds a GameItem for one id and then calls applyDownloadState.
 * That method checks the unzipped files, and if needed the zip's MD5, before it marks the item as
 * downloaded. saveGameDataToCache and loadCachedGameData both use the path from
 * GameDataUtils.getGameListPath.
 */
package com.bi.minivideo.main.camera.record.game;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.minivideo.main.camera.record.game.data.GameBean;
import com.bi.minivideo.main.camera.record.game.data.GameData;
import com.bi.minivideo.main.camera.record.game.data.GameDataUtils;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.preload.FetchMaterialZipHelper;
import com.bi.basesdk.util.JsonParser;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Single;
import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;

public class GameListDataPreLoadHelper {

    /**
     * Only the emoticon images are warmed; other parts of the data are not touched here.
     */
    static void preloadImages(GameData gameData) {
        preloadEmoticonImages(gameData);
    }

    public static void preloadGameList() {
        new GameModel().requestGameList(new GameModel.GameListCallback() {
            @Override
            public void onSuccess(GameData gameData) {
                MLog.info("GameListDataPreLoadHelper", "preLoadGameList onSuccess");
                // Only a response code of 0 counts as success; any other code skips both the cache
                // write and the image preload.
                if (gameData.code == 0) {
                    saveGameDataToCache(gameData);
                    preloadImages(gameData);
                }
            }

            @Override
            public void onError(String error) {
                MLog.error("GameListDataPreLoadHelper", "preLoadGameList onError:" + error);
            }
        });
    }

    private static void preloadEmoticonImages(GameData gameData) {

        if (gameData == null) {
            return;
        }

        if (FP.empty(gameData.data)) {
            return;
        }

        List<GameData.DataBean> list = gameData.data;
        // Only the first group (index 0) is preloaded; emoticons in later groups are not warmed by
        // this method.
        List<GameBean> emoticons = list.get(0).emoticons;

        if (FP.empty(emoticons)) {
            return;
        }

        for (int i = 0; i < emoticons.size(); i++) {
            GameBean e = emoticons.get(i);
            if (e != null) {
                // recommendPic is preferred and thumb is the fallback; an entry with neither is
                // skipped.
                if (!FP.empty(e.recommendPic)) {
                    ImageLoader2.preloadDataUrl(e.recommendPic);
                } else if (!FP.empty(e.thumb)) {
                    ImageLoader2.preloadDataUrl(e.thumb);
                }
            }
        }
    }

    /**
     * The write runs on the scheduler from Schedulers.io(). The result is subscribed with no handlers, so
     * callers cannot see whether the write worked or where it went.
     */
    public static void saveGameDataToCache(final GameData gameData) {
        Single.just(gameData)
                .subscribeOn(Schedulers.io())
                .map(new Function<GameData, String>() {
                    @Override
                    public String apply(GameData gameData) throws Exception {
                        String cachedPath = GameDataUtils.getGameListPath();
                        File cacheFile = new File(cachedPath);
                        // An existing file is deleted and the FileOutputStream below creates it
                        // again. A missing file is created only if its parent directory exists;
                        // otherwise the map returns "" and nothing is written.
                        if (cacheFile.exists()) {
                            cacheFile.delete();
                        } else {
                            if (cacheFile.getParentFile().exists()) {
                                cacheFile.createNewFile();
                            } else {
                                MLog.info("GameListDataPreLoadHelper", "cache file parent dir not exists, no premission!");
                                return "";
                            }
                        }
                        DataOutputStream out = null;
                        try {
                            out = new DataOutputStream(new FileOutputStream(cacheFile));
                            // The whole GameData is serialized in one call and written as a single
                            // UTF-8 byte array.
                            out.write(JsonParser.toJson(gameData).getBytes("utf-8"));
                            out.flush();
                        } catch (FileNotFoundException e) {
                            MLog.error("GameListDataPreLoadHelper", "cacheData = " + e);
                        } catch (Throwable e) {
                            MLog.error("GameListDataPreLoadHelper", "cacheData = " + e);
                        } finally {
                            if (null != out) {
                                out.close();
                            }
                        }
                        return cachedPath;
                    }
                })
                .subscribe();

    }

    /**
     * The path is captured when this is called, and the file is read on the Schedulers.io() scheduler. A
     * missing or unreadable file gives null from the map step, which RxJava signals as an error,
     * not as a null item.
     */
    public static Observable<GameData> loadCachedGameData() {
        return Observable
                .just(GameDataUtils.getGameListPath())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, GameData>() {
                    @Override
                    public GameData apply(String cachedPath) throws Exception {
                        return readGameDataFile(cachedPath);
                    }
                });
    }

    /**
     * Leaves the item untouched when no zip exists for bean.md5. If the unzipped files are
     * incomplete, it hashes the zip and returns without changes on a mismatch; on a match it
     * unzips the zip again. Either complete path ends with zipPath set and downloadState 2.
     * Example: 5 expected files and 5 present skips the MD5 check entirely.
     */
    public static void applyDownloadState(GameItem item, GameBean bean) {
        String zipPath = GameDataUtils.getZipPath(bean.md5);

        if (!FileUtil.isFileExist(zipPath)) {
            return;
        }

        boolean isDownloadComplete = isDownloadComplete(item, bean);

        if (!isDownloadComplete) {
            File zipFile = new File(zipPath);
            String zipMd5 = MD5Utils.fileMd5(zipFile);

            // A zip whose content hash differs from bean.md5 is neither unzipped nor marked as
            // downloaded.
            if (!zipMd5.equals(bean.md5)) {
                MLog.info("GameListDataPreLoadHelper", "Game %s had downloaded ", bean.md5);
                return;
            }
            FetchMaterialZipHelper.unzipGameFile(item);
        }

        MLog.info("GameListDataPreLoadHelper", "Game %s had downloaded ", bean.md5);
        item.zipPath = zipPath;
        // 2 is the downloaded state here; findGameItem and GameModel.parseGameList start items at
        // 0 before this runs.
        item.downloadState = 2;
    }


    /**
     * Returns null on an IOException, such as a missing file; the reader is closed in every case.
     */
    private static GameData readGameDataFile(String path) {
        BufferedReader reader = null;
        try {
            File configFile = new File(path);
            StringBuilder text = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(configFile), "utf-8"));
            String line;
            // Line separators are dropped while joining, which JSON parsing tolerates because they
            // are only whitespace between tokens.
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
            return JsonParser.fromJson(text.toString(), GameData.class);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.safeClose(reader);
        }

        return null;
    }

    /**
     * Walks the groups in order and returns a new item for the first supported emoticon whose id
     * matches, or null. It fills the same fields as GameModel.parseGameList, except position.
     */
    public static GameItem findGameItem(int gameId, GameData gameData) {

        if (gameData == null) {
            return null;
        }

        if (FP.empty(gameData.data)) {
            return null;
        }

        List<GameData.DataBean> list = gameData.data;

        GameItem item;

        for (GameData.DataBean bean : list) {

            List<GameBean> emoticons = bean.emoticons;
            if (FP.empty(emoticons)) {
                continue;
            }

            int count = emoticons.size();
            for (int i = 0; i < count; i++) {
                GameBean g = emoticons.get(i);
                // Unsupported entries are skipped before the id test, so an id that exists only on
                // an unsupported entry yields null.
                if (!GameBean.isDeviceSupport(g.getExpandJsonObj())) {
                    MLog.debug("GameListDataPreLoadHelper", "GameBean=%s isDeviceSupport = false", g);
                    continue;
                }

                if (g.id == gameId) {
                    item = new GameItem();
                    item.categoryID = bean.id;
                    // getExtendObj() may be absent, so type is only taken from it when it is
                    // present.
                    if (bean.getExtendObj() != null)
                        item.type = bean.getExtendObj().type;
                    GroupExpandJsonHolder:
                    {
                    }
                    if (bean.getExtendObj() != null)
                        item.setIsRecommend(1 == bean.getExtendObj().recommend);
                    else
                        item.setIsRecommend(false);
                    item.setGameBean(g);
                    item.id = g.id;
                    item.isSelected = false;
                    item.itemType = 1;
                    item.downloadState = 0;
                    // The download state is resolved against the disk before the item is returned.
                    applyDownloadState(item, g);
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Complete means four things: the unzipped directory exists, the expected file count is
     * positive, the real count in the sub-directory is positive, and the two counts are equal.
     * Example: expected 4 and real 4 gives true; 4 and 3 gives false. The counts are read through
     * the md5 of item's own bean, while the existence check uses g.md5.
     */
    private static boolean isDownloadComplete(GameItem item, GameBean g) {

        if (!GameDataUtils.isGameFileExist(g.md5)) {
            MLog.info("GameListDataPreLoadHelper", "isUnzipDir not Exists:" + g.md5);
            return false;
        }

        int fileCount = GameDataUtils.getCheckFileCount(item.getGameBean().md5);
        if (fileCount <= 0) {
            MLog.info("GameListDataPreLoadHelper", "getCheckFileCount md5:" + g.md5 + " fileCount:" + fileCount);
            return false;
        }

        int realCount = GameDataUtils.countFiles(GameDataUtils.getSubDirectory(item.getGameBean().md5));
        if (realCount <= 0) {
            MLog.info("GameListDataPreLoadHelper", "getFileCount md5:" + g.md5 + " realCount:" + realCount);
            return false;
        }

        if (fileCount != realCount) {
            MLog.info("GameListDataPreLoadHelper", "Game %s fileCount != realCount fileCount: %s realCount: %s", g.md5, fileCount, realCount);
            return false;
        }

        return true;
    }
}
