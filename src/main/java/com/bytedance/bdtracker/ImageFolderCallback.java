/*
 * Callback for an image folder loader: it receives the loaded folder list and shows, hides or
 * reports a loading state.
 */
package com.bytedance.bdtracker;

import com.dralavo.imageselector.loader.LocalResourceFolder;

import java.util.List;

public interface ImageFolderCallback {

    /**
     * 文件夹列表加载完成回调
     */
    void onFoldersLoaded(List<LocalResourceFolder> foldersList);

    /**
     * 展示Loading状态
     */
    void showLoading();

    /**
     * 隐藏Loading状态
     */
    void hideLoading();

    boolean isLoading();
}
