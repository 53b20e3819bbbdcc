/*
 * Loads the sticker catalogue and keeps it as a flat list and as per-group lists of EffectItem. A
 * cache read, handled by CacheLoadConsumer and CacheErrorConsumer, falls back to loadFromRemote.
 * That method fetches through EffectDataRepository on an IO thread and delivers on the main
 * thread. Either path stores effectData and runs updateStickerData, which rebuilds groups and
 * items and starts downloads for materials not yet fetched. The listener is then told the source,
 * FROM_HISTORY or FROM_REMOTE.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.os.Environment;
import android.util.SparseArray;

import com.bi.minivideo.main.camera.record.game.preload.FetchMaterialZipHelper;
import com.bytedance.bdtracker.EffectData;
import com.bytedance.bdtracker.EffectDataRepository;
import com.bytedance.bdtracker.EffectGroupState;
import com.bytedance.bdtracker.EffectIcon;
import com.bytedance.bdtracker.EffectItem;
import com.bytedance.bdtracker.FilterListDataPreLoadHelp;
import com.dralavo.commonutil.util.CollectionUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class StickerModel {

    private static final String TAG = "StickerModel";

    /**
     * Source codes passed to StickerLoadListener: FROM_HISTORY for cached data, FROM_REMOTE for
     * the network request.
     */
    public static final int FROM_HISTORY = 2;
    public static final int FROM_REMOTE = 3;

    public interface StickerLoadListener {
        void onLoaded(EffectData effectData, int from);

        void onError(int from);
    }

    public interface StickerDataCallback {
        void onSuccess(EffectData effectData);

        void onError(String msg);
    }

    /**
     * Latest catalogue from either source; package-visible so the cache consumers can set it.
     */
    EffectData effectData;

    /**
     * Every item of every group. The same EffectItem objects also appear in stickersByGroup, which
     * is keyed by group id.
     */
    private List<EffectItem> stickers = new ArrayList<>();
    private List<EffectGroupState> effectGroups = new ArrayList<>();
    private SparseArray<List<EffectItem>> stickersByGroup = new SparseArray<>();

    /**
     * Optional; each notification is skipped while it is null.
     */
    StickerLoadListener listener;
    /**
     * One helper shared by every download this model starts.
     */
    private FetchMaterialZipHelper zipHelper;

    public StickerModel() {
        this.zipHelper = new FetchMaterialZipHelper();
    }

    /**
     * 第二步,如果缓存加载失败，直接去接口请求
     */
    final void loadFromRemote() {
        MLog.info(TAG, "loadFromRemote");
        requestEffectData(new StickerDataCallback() {

            @Override
            public void onSuccess(EffectData effectData) {
                MLog.debug(TAG, "EffectData:" + effectData);
                StickerModel.this.effectData = effectData;
                // Remote data is cached before use; cached data skips this step.
                FilterListDataPreLoadHelp.cacheEffectData(effectData, "sticker");

                // On success the order is store, cache, rebuild, notify, so the listener sees
                // lists that are already rebuilt.
                updateStickerData(StickerModel.this.effectData);

                if (listener != null) {
                    listener.onLoaded(StickerModel.this.effectData, FROM_REMOTE);
                }
            }

            @Override
            public void onError(String msg) {
                MLog.error(TAG, "EffectData:" + msg);
                // On failure only the listener hears of it; effectData and the lists keep their
                // previous contents.
                if (listener != null) {
                    listener.onError(FROM_REMOTE);
                }
            }
        });
    }

    public void requestEffectData(StickerDataCallback callback) {
        // Runs the request on the IO scheduler and delivers results on the main thread; a
        // null callback silently drops the result.
        EffectDataRepository.getInstance().loadDecals().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(tempEffectData -> {
            MLog.info(TAG, "effectData:" + tempEffectData);
            if (callback != null) {
                callback.onSuccess(tempEffectData);
            }
        }, throwable -> {
            throwable.printStackTrace();
            MLog.error(TAG, "effectData:" + throwable.getMessage());
            if (callback != null) {
                callback.onError(throwable.getMessage());
            }
        });
    }

    /**
     * 更新并处理EffectData数据，下载贴纸文件
     */
    void updateStickerData(EffectData tempEffectData) {

        // stickers and stickersByGroup are cleared before the null check. A null or empty
        // catalogue therefore leaves them empty, while effectGroups keeps the previous groups.
        if (!CollectionUtil.isEmptyCollection(this.stickers)) {
            this.stickers.clear();
        }
        if (!CollectionUtil.isEmptySparseArray(stickersByGroup)) {
            stickersByGroup.clear();
        }
        if (tempEffectData == null || CollectionUtil.isEmptyCollection(tempEffectData.data)) {
            return;
        }
        List<EffectData.DataBean> list = tempEffectData.data;

        if (!CollectionUtil.isEmptyCollection(effectGroups)) {
            effectGroups.clear();
        }

        // 保存分组列表
        for (EffectData.DataBean dataBean : list) {
            // One group state per DataBean, indexed by its id, including groups that have no
            // icons.
            EffectGroupState effectGroup = new EffectGroupState();
            effectGroup.setIndex(dataBean.id);
            effectGroup.setGroup(dataBean);
            effectGroups.add(effectGroup);
        }

        // 保存分组数据
        for (EffectData.DataBean dataBean : list) {
            List<EffectIcon> childList = dataBean.icons;
            if (CollectionUtil.isEmptyCollection(childList)) {
                // Icon-less groups get no entry in stickersByGroup, so looking up their id returns
                // null.
                continue;
            }
            List<EffectItem> tempStickers = new ArrayList<>();
            for (int i = 0; i < childList.size(); i++) {
                EffectItem sticker = new EffectItem();
                EffectIcon child = childList.get(i);
                sticker.categoryID = dataBean.id;
                sticker.setEffectBean(child);
                sticker.id = child.id;
                sticker.isSelected = false;
                // Starts as 0 (not downloaded) before the preload helper applies the icon's state.
                sticker.downloadState = 0;
                FilterListDataPreLoadHelp.applyDownloadState(sticker, child);

                // Negative ids are forced to state 2 with a debug folder path. Because the state
                // is now 2, the branch below replaces this unzipPath with
                // FetchMaterialZipHelper.getEffectPath.
                if (sticker.id < 0) {
                    sticker.downloadState = 2;
                    sticker.unzipPath = getStickerDir() + File.separator + "debug";
                }

                tempStickers.add(sticker);
                // State 0 starts a download with no progress listener, and state 2 resolves the
                // unzip path. Any other state is left untouched.
                if (sticker.downloadState == 0) {
                    this.downloadMaterial(sticker, null);
                } else if (sticker.downloadState == 2) {
                    sticker.unzipPath = FetchMaterialZipHelper.getEffectPath(sticker);
                }
            }
            this.stickers.addAll(tempStickers);
            // A repeated group id overwrites the earlier entry here, while stickers keeps the
            // items of both.
            stickersByGroup.put(dataBean.id, tempStickers);
        }
    }

    public void downloadMaterial(EffectItem sticker, FetchMaterialZipHelper.StateListener listener) {
        // A null listener is passed through as is, as updateStickerData does for automatic
        // downloads.
        zipHelper.startEffectDownload(sticker, listener);
    }

    public static String getStickerDir(){
        // File collapses the doubled slash, so the result is the .camera folder at the root of
        // external storage. The path is returned even if mkdirs fails.
        String uidDir = Environment.getExternalStorageDirectory() + "//.camera";
        File file = new File(uidDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
