/*
 * Posts a cached entrance list to the view model's entrance LiveData and logs how many items it
 * held.
 */
package com.bi.minivideo.main.camera.edit.viewmodel;

import com.bi.minivideo.main.camera.edit.model.EntranceItem;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import io.reactivex.functions.Consumer;

final class CacheEntranceLoadConsumer<T> implements Consumer<ArrayList<EntranceItem>> {

    /**
     * Must be assigned before accept is called.
     */
    VideoEditViewModel viewModel;

    @Override
    public final void accept(ArrayList<EntranceItem> cached) {
        viewModel.getEntranceItems().postValue(cached);
        MLog.info("VideoEditViewModel", "Load Cache Entrance Data Success: %s", cached.size());
    }
}
