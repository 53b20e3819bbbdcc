/*
 * Error handler for the sticker cache read: any throwable makes the model fall back to
 * loadFromRemote.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import io.reactivex.functions.Consumer;


class CacheErrorConsumer implements Consumer<Throwable> {
    StickerModel model;

    @Override
    public void accept(Throwable throwable) throws Exception {
        model.loadFromRemote();
    }
}
