/*
 * Callbacks a preload screen implements to show or hide loading, learn that an item or the whole
 * data set is ready, and receive errors, per-position progress and status changes, and path
 * changes.
 */
package com.bi.minivideo.main.camera.record.game.preload;

import com.bi.minivideo.main.camera.record.game.data.GameData;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bytedance.bdtracker.ItemBase;

public interface PreloadView extends ItemBase {

    void showLoading();

    void hideLoading();

    void onItemReady(GameItem item);

    void onDataReady(GameData data);

    void onError(String error);

    void onProgressUpdate(int position, int categoryId);

    void onStatusChanged(int position, int categoryId);

    void onPathChanged(String path);
}
