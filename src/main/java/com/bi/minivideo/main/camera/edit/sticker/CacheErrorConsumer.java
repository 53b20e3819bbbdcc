package com.bi.minivideo.main.camera.edit.sticker;

import com.bytedance.bdtracker.t01;

/**
 * Any cache error falls back to the network request.
 */
class CacheErrorConsumer implements t01<Throwable> {
    StickerModel model;

    @Override
    public void accept(Throwable throwable) throws Exception {
        model.loadFromRemote();
    }
}
