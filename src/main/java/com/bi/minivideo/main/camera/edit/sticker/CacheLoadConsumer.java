/*
 * Success handler for the sticker cache read. A null result falls back to a remote request.
 * Otherwise the cached data is stored on the model, rebuilt into sticker lists and reported to the
 * listener as FROM_HISTORY.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import com.bytedance.bdtracker.EffectData;
import com.yy.mobile.util.log.MLog;
import io.reactivex.functions.Consumer;

class CacheLoadConsumer implements Consumer<EffectData> {
    StickerModel model;

    @Override
    public void accept(EffectData effectData) throws Exception {
        if (effectData == null) {
            model.loadFromRemote();
        } else {
            model.effectData = effectData;
            model.updateStickerData(model.effectData);
            MLog.debug("StickerModel", "loadFromCache:" + model.effectData);
            // The listener is optional; without it the data is still stored and processed.
            if (model.listener != null) {
                model.listener.onLoaded(model.effectData, StickerModel.FROM_HISTORY);
            }
        }
    }
}
