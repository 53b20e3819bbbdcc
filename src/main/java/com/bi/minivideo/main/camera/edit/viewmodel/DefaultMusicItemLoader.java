package com.bi.minivideo.main.camera.edit.viewmodel;

import com.bi.minivideo.main.camera.edit.model.EntranceItem;
import com.bytedance.bdtracker.t01;

import java.util.ArrayList;

/**
 * Adds the default music entry to the end of the list it receives, so the list is changed in
 * place.
 */
final class DefaultMusicItemLoader<T> implements t01<ArrayList<EntranceItem>> {

    DefaultMusicItemLoader() {
    }

    @Override
    public final void accept(ArrayList<EntranceItem> it) {
        it.add(EntranceItem.createDefaultMusicItem());
    }

    static {
        new DefaultMusicItemLoader<>();
    }
}
