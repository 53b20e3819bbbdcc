/*
 * Handles the preloaded sticker list response by logging both outcomes. Only a response with code
 * 0 is cached under the "sticker" key and then applied, and a successful call expects a non-null
 * result.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.edit.sticker.StickerModel;
import com.yy.mobile.util.log.MLog;

final class StickerPreloadCallback implements StickerModel.StickerDataCallback {
    StickerPreloadCallback() {
    }

    @Override
    public void onSuccess(EffectData t) {
        MLog.debug("FilterListDataPreLoadHelp", "reqStickerData:" + t);
        if (t.code == 0) {
            FilterListDataPreLoadHelp.cacheEffectData(t, "sticker");
            FilterListDataPreLoadHelp.applyStickerData(t);
        }
    }

    @Override
    public void onError(String error) {
        MLog.error("FilterListDataPreLoadHelp", "reqStickerData:" + error);
    }
}
