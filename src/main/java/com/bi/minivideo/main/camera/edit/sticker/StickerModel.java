package com.bi.minivideo.main.camera.edit.sticker;

import android.os.Environment;
import android.util.SparseArray;

import com.bi.minivideo.main.camera.record.game.preload.FetchMaterialZipHelper;
import com.bytedance.bdtracker.ce;
import com.bytedance.bdtracker.de;
import com.bytedance.bdtracker.fe;
import com.bytedance.bdtracker.he;
import com.bytedance.bdtracker.je;
import com.bytedance.bdtracker.zd;
import com.dralavo.commonutil.util.CollectionUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Loads sticker data from cache or network, groups stickers and starts their file downloads.
 */
public class StickerModel {

    private static final String TAG = "StickerModel";

    /**
     * Source codes passed to the load listener.
     */
    public static final int FROM_HISTORY = 2;
    public static final int FROM_REMOTE = 3;

    public interface StickerLoadListener {
        void onLoaded(de effectData, int from);

        void onError(int from);
    }

    public interface StickerDataCallback {
        void onSuccess(de effectData);

        void onError(String msg);
    }

    de effectData;

    private List<fe> stickers = new ArrayList<>();
    private List<je> effectGroups = new ArrayList<>();
    /**
     * Stickers keyed by group id; a group with no children gets no entry.
     */
    private SparseArray<List<fe>> stickersByGroup = new SparseArray<>();

    StickerLoadListener listener;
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
            public void onSuccess(de effectData) {
                MLog.debug(TAG, "EffectData:" + effectData);
                StickerModel.this.effectData = effectData;
                // Remote data is passed to he.a before use; cached data skips this step.
                he.a(effectData, "sticker");

                updateStickerData(StickerModel.this.effectData);

                if (listener != null) {
                    listener.onLoaded(StickerModel.this.effectData, FROM_REMOTE);
                }
            }

            @Override
            public void onError(String msg) {
                MLog.error(TAG, "EffectData:" + msg);
                if (listener != null) {
                    listener.onError(FROM_REMOTE);
                }
            }
        });
    }

    public void requestEffectData(StickerDataCallback callback) {
        // Runs the request on the y11.b scheduler and delivers results on the j01.a scheduler; a
        // null callback silently drops the result.
        zd.h().c().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(tempEffectData -> {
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
    void updateStickerData(de tempEffectData) {

        // Old stickers and groups are cleared before the null check, so empty data leaves the
        // model empty.
        if (!CollectionUtil.isEmpty(this.stickers)) {
            this.stickers.clear();
        }
        if (!CollectionUtil.isEmpty(stickersByGroup)) {
            stickersByGroup.clear();
        }
        if (tempEffectData == null || CollectionUtil.isEmpty(tempEffectData.c)) {
            return;
        }
        List<de.a> list = tempEffectData.c;

        // Group list is only cleared when new data has groups, so with null data the old groups
        // survive.
        if (!CollectionUtil.isEmpty(effectGroups)) {
            effectGroups.clear();
        }

        // 保存分组列表
        for (de.a dataBean : list) {
            je effectGroup = new je();
            effectGroup.a(dataBean.b);
            effectGroup.a(dataBean);
            effectGroups.add(effectGroup);
        }

        // 保存分组数据
        for (de.a dataBean : list) {
            List<ce> childList = dataBean.e;
            if (CollectionUtil.isEmpty(childList)) {
                continue;
            }
            List<fe> tempStickers = new ArrayList<>();
            for (int i = 0; i < childList.size(); i++) {
                fe sticker = new fe();
                ce child = childList.get(i);
                sticker.b = dataBean.b;
                sticker.a(child);
                sticker.a = child.a;
                sticker.f = false;
                sticker.g = 0;
                he.a(sticker, child);

                // A negative id marks a sticker whose files sit in the debug folder, so it gets
                // state 2 and is not downloaded.
                if (sticker.a < 0) {
                    sticker.g = 2;
                    sticker.d = getStickerDir() + File.separator + "debug";
                }

                tempStickers.add(sticker);
                // State 0 starts a download with no listener; state 2 takes its path from the
                // helper, overwriting the debug path set above.
                if (sticker.g == 0) {
                    this.downloadMaterial(sticker, null);
                } else if (sticker.g == 2) {
                    sticker.d = FetchMaterialZipHelper.getEffectPath(sticker);
                }
            }
            this.stickers.addAll(tempStickers);
            stickersByGroup.put(dataBean.b, tempStickers);
        }
    }

    public void downloadMaterial(fe sticker, FetchMaterialZipHelper.StateListener listener) {
        zipHelper.startEffectDownload(sticker, listener);
    }

    public static String getStickerDir(){
        // The double slash after the storage path still names the ".camera" folder; mkdirs failure
        // is ignored and the path returned anyway.
        String uidDir = Environment.getExternalStorageDirectory() + "//.camera";
        File file = new File(uidDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
