/*
 * Receives load results: the album list from album queries, or photo lists from photo queries.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import java.util.List;

public interface PhotoLoadCallback {
    public void onAlbumsLoaded(List<AlbumInfo> infos);
    public void onPhotosLoaded(List<PhotoItem> infos);
}
