/*
 * Appends the default music entry to the end of a passed entrance list, changing that list in
 * place.
 */
package com.bi.minivideo.main.camera.edit.viewmodel;

import com.bi.minivideo.main.camera.edit.model.EntranceItem;

import java.util.ArrayList;
import io.reactivex.functions.Consumer;

final class DefaultMusicItemLoader<T> implements Consumer<ArrayList<EntranceItem>> {

    DefaultMusicItemLoader() {
    }

    @Override
    public final void accept(ArrayList<EntranceItem> it) {
        // Each call adds one more entry, so two calls on one list give two.
        it.add(EntranceItem.createDefaultMusicItem());
    }

    static {
        new DefaultMusicItemLoader<>();
    }
}
