/*
 * Fetches a game or effect material zip, unpacks it and reports each stage to a StateListener as a
 * StateEvent. A start call treats the item as ready when its zip and files exist and the stored
 * file count equals the count on disk; otherwise it checks the network and then streams the
 * download, with progress observed on the main thread. When the download is done, the zip path is
 * recorded and unpacking runs on an io thread. Unpacking stores a file count for the next
 * readiness check and the unpack path on the item. Both flows share the single listener field.
 */
package com.bi.minivideo.main.camera.record.game.preload;

import com.bi.basesdk.util.FileUtils;
import com.bi.basesdk.util.NetworkUtil;
import com.bi.minivideo.main.camera.record.game.data.GameDataUtils;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bytedance.bdtracker.EffectDataUtils;
import com.bytedance.bdtracker.EffectItem;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.http.download.FileInfo;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Single;

import java.io.File;
import java.io.IOException;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class FetchMaterialZipHelper {

    /**
     * Replaced by each start call and read when a callback fires, so events of a download still in
     * flight go to whichever listener was passed last.
     */
    private StateListener listener;

    /**
     * Runs unzipGameFile on an io thread and handles its result on the main thread. Success stores
     * the directory in unzipPath and sends state 7; any thrown error sends state 8 with code 102.
     */
    private void unzipGame(final GameItem item) {
        Single.just(item).subscribeOn(Schedulers.io()).map(new Function<GameItem, String>() {
            @Override
            public String apply(GameItem file) throws Exception {
                return unzipGameFile(file);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String path) throws Exception {
                MLog.info("FetchMaterialZipHelper", "startUnzip path:" + path);
                item.unzipPath = path;
                if (listener != null) {
                    listener.onStateChanged(new StateEvent(7, 0, item));
                }
            }
        }, (Throwable error) -> {
            error.printStackTrace();
            MLog.error("FetchMaterialZipHelper", "startUnzip onError:" + error.getMessage());
            // On failure the unpack directory for this md5 is removed before the listener hears of
            // it.
            FileUtils.deleteFile(GameDataUtils.getSubDirectory(item.getGameBean().md5), true);
            if (listener != null) {
                listener.onStateChanged(new StateEvent(8, 102, item));
            }
        });
    }

    /**
     * Synchronous and blocking, so callers keep it off the main thread as unzipGame does. The
     * stored count is what isGameReady later compares with countFiles on the same directory. For
     * example, a count of 10 from FileUtils.unzip is saved as 11 when the check file does not
     * exist yet, and as 10 when it does.
     */
    public static String unzipGameFile(GameItem item) {
        String dir = GameDataUtils.getSubDirectory(item.getGameBean().md5);
        int count = FileUtils.unzip(item.zipPath, dir);
        MLog.info("FetchMaterialZipHelper", "unzipFile path:" + dir + " unzipFileCount:" + count);
        if (!new File(GameDataUtils.getCheckFilePath(item.getGameBean().md5)).exists()) {
            count++;
        } else {
            MLog.info("FetchMaterialZipHelper", "Check File Exists! No Need increment");
        }
        GameDataUtils.saveCheckFileCount(item.getGameBean().md5, count);
        return dir;
    }

    /**
     * Same contract as unzipGameFile, but with the effect directory and check file, and with the
     * count taken from the length of the file array that the unzip returns.
     */
    public static String unzipEffectFile(EffectItem item) {
        File[] files = null;
        String dir = EffectDataUtils.getEffectSubDir(item.getEffectBean().md5);
        try {
            files = FileUtil.unzip(item.zipPath, dir, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // One retry with the same arguments when the first attempt threw or returned null.
        if (files == null) {
            try {
                files = FileUtil.unzip(item.zipPath, dir, "");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        int count = files.length;
        MLog.info("FetchMaterialZipHelper", "unzipFile path:" + dir + " unzipFileCount:" + count);
        if (!new File(EffectDataUtils.getCheckFilePath(item.getEffectBean().md5)).exists()) {
            count++;
        } else {
            MLog.info("FetchMaterialZipHelper", "Check File Exists! No Need increment");
        }
        EffectDataUtils.writeCheckFile(item.getEffectBean().md5, count);
        return dir;
    }

    /**
     * Order matters: first the readiness check (state 4, no network use), then the network check
     * (state 8, code 100), then state 2 and the download.
     */
    public void startGameDownload(GameItem item, StateListener listener) {
        this.listener = listener;
        // skip the download when the files are already in place
        if (isGameReady(item)) {
            MLog.info("FetchMaterialZipHelper", "startDownload fileExist:" + item);
            if (this.listener != null) {
                this.listener.onStateChanged(new StateEvent(4, 0, item));
            }
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(BasicConfig.getInstance().getAppContext())) {
            if (this.listener != null) {
                this.listener.onStateChanged(new StateEvent(8, 100, item));
            }
            return;
        }
        if (this.listener != null) {
            this.listener.onStateChanged(new StateEvent(2, 0, item));
        }
        MLog.info("FetchMaterialZipHelper", "startDownload downloadGameData");
        // The zip is written to a path derived from the md5, and each FileInfo update is observed
        // on the main thread.
        DownloadMgr.getIns().downloadWithProgress(item.getGameBean().url, GameDataUtils.getZipPath(item.getGameBean().md5))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((FileInfo loadInfo) -> {
                    if (loadInfo.mIsDone) {
                        // isGameReady checks zipPath first on a later call, so it is set before
                        // unzipping starts.
                        item.zipPath = loadInfo.mFile.getAbsolutePath();
                        if (this.listener != null) {
                            this.listener.onStateChanged(new StateEvent(5, 0, item));
                        }
                        unzipGame(item);
                    } else {
                        int progress = loadInfo.mProgress;
                        // Throttles progress events: one is sent only when progress exceeds the
                        // last reported value by more than 2. With 10 last reported, 12 is
                        // skipped, while 13 is stored and sent as state 3.
                        if (progress - item.progeress > 2) {
                            item.progeress = progress;
                            if (this.listener != null) {
                                this.listener.onStateChanged(new StateEvent(3, 0, item));
                            }
                        }
                    }
                }, error -> {
                    // Any download error ends the flow with state 8, code 101, and no unzip is
                    // attempted.
                    MLog.error("FetchMaterialZipHelper", "startDownload onError:", error);
                    if (this.listener != null) {
                        this.listener.onStateChanged(new StateEvent(8, 101, item));
                    }
                });

    }

    /**
     * Mirrors startGameDownload step for step, using EffectDataUtils paths, the item's progress
     * field and unzipEffect after the download.
     */
    public void startEffectDownload(EffectItem item, StateListener listener) {
        this.listener = listener;
        // skip the download when the files are already in place
        if (isEffectReady(item)) {
            MLog.info("FetchMaterialZipHelper", "startDownload fileExist:" + item);
            if (this.listener != null) {
                this.listener.onStateChanged(new StateEvent(4, 0, item));
            }
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(BasicConfig.getInstance().getAppContext())) {
            if (this.listener != null) {
                this.listener.onStateChanged(new StateEvent(8, 100, item));
            }
            return;
        }
        if (this.listener != null) {
            this.listener.onStateChanged(new StateEvent(2, 0, item));
        }
        MLog.info("FetchMaterialZipHelper", "startDownload downloadEffectData");
        DownloadMgr.getIns().downloadWithProgress(item.getEffectBean().url, EffectDataUtils.getZipPath(item.getEffectBean().md5))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((FileInfo loadInfo) -> {
                    if (loadInfo.mIsDone) {
                        item.zipPath = loadInfo.mFile.getAbsolutePath();
                        if (this.listener != null) {
                            this.listener.onStateChanged(new StateEvent(5, 0, item));
                        }
                        unzipEffect(item);
                    } else {
                        int progress = loadInfo.mProgress;
                        if (progress - item.progress > 2) {
                            item.progress = progress;
                            if (this.listener != null) {
                                this.listener.onStateChanged(new StateEvent(3, 0, item));
                            }
                        }
                    }
                }, error -> {
                    MLog.error("FetchMaterialZipHelper", "startDownload onError:", error);
                    if (this.listener != null) {
                        this.listener.onStateChanged(new StateEvent(8, 101, item));
                    }
                });

    }

    /**
     * Ready only if the zip exists, the game files for the md5 exist and the saved check count
     * equals countFiles on the unpack directory. With 11 saved and 11 counted it returns true;
     * with 11 saved and 10 counted it returns false, and the start call downloads again.
     */
    private boolean isGameReady(GameItem gameItem) {
        boolean zipExist = FileUtil.isFileExist(gameItem.zipPath);
        boolean fileExist = zipExist && GameDataUtils.isGameFileExist(gameItem.getGameBean().md5);
        boolean result = false;
        if (fileExist) {
            int checkFileCount = GameDataUtils.getCheckFileCount(gameItem.getGameBean().md5);
            int fileCount = GameDataUtils.countFiles(GameDataUtils.getSubDirectory(gameItem.getGameBean().md5));
            result = checkFileCount == fileCount;
        }
        return zipExist && fileExist && result;
    }

    /**
     * Uses the EffectDataUtils paths and counts with the effect's md5, where unzipEffectFile stores
     * its count.
     */
    private boolean isEffectReady(EffectItem item) {
        boolean zipExist = FileUtil.isFileExist(item.zipPath);
        boolean fileExist = zipExist && FileUtil.isFileExist(EffectDataUtils.getBaseDir() + File.separator + item.getEffectBean().md5);
        boolean result = false;
        if (fileExist) {
            int checkFileCount = EffectDataUtils.readCheckCount(item.getEffectBean().md5);
            int fileCount = EffectDataUtils.countFiles(EffectDataUtils.getEffectSubDir(item.getEffectBean().md5));
            result = checkFileCount == fileCount;
        }
        return zipExist && fileExist && result;
    }

    /**
     * Same threading and state codes as unzipGame, with unzipEffectFile doing the work.
     */
    private void unzipEffect(EffectItem item) {
        Single.just(item).subscribeOn(Schedulers.io()).map(new Function<EffectItem, String>() {
            @Override
            public String apply(EffectItem file) throws Exception {
                return unzipEffectFile(file);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String path) throws Exception {
                MLog.info("FetchMaterialZipHelper", "startUnzip path:" + path);
                item.unzipPath = path;
                if (listener != null) {
                    listener.onStateChanged(new StateEvent(7, 0, item));
                }
            }
        }, (Throwable error) -> {
            error.printStackTrace();
            MLog.error("FetchMaterialZipHelper", "startUnzip onError:" + error.getMessage());
            FileUtils.deleteFile(GameDataUtils.getSubDirectory(item.getEffectBean().md5), true);
            if (listener != null) {
                listener.onStateChanged(new StateEvent(8, 102, item));
            }
        });
    }

    /**
     * Only computes the directory that unzipEffectFile unpacks into; it does not check that the
     * directory exists.
     */
    public static String getEffectPath(EffectItem item) {
        return EffectDataUtils.getEffectSubDir(item.getEffectBean().md5);
    }

    /**
     * Called on the thread that invoked the start method for states 4, 2 and 8 with code 100,
     * before that method returns; all later states arrive on the main thread.
     */
    public interface StateListener {
        void onStateChanged(StateEvent event);

    }

    /**
     * state: 2 started, 3 progress, 4 already present, 5 downloaded, 7 unzipped, 8 failed;
     * code on failure: 100 no network, 101 download failed, 102 unzip failed.
     */
    public class StateEvent {
        public int state;
        public int code;
        /**
         * Set only by the GameItem constructor. Events built for an EffectItem carry null here, so
         * effect listeners must keep their own reference to the item.
         */
        public GameItem item;

        public StateEvent(int state, int code, GameItem item) {
            this.state = state;
            this.code = code;
            this.item = item;
        }

        public StateEvent(int state, int code, EffectItem item) {
            this.state = state;
            this.code = code;
        }
    }

    public @interface State {
    }
}
