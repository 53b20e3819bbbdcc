/*
 * Converts local-video resize descriptors into the music-photo-album bean types. The list method
 * builds one MsResizeMediaInfo per input entry, filling its original and resized halves through
 * convertToMsMediaInfo and normalizing the media type through mapMediaType. A null list or a null
 * ResizeInfo yields null rather than an empty object, so callers must accept null halves.
 */
package com.bi.minivideo.main.camera.localvideo;

import com.bi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo;
import com.bi.minivideo.main.camera.localvideo.bean.ResizeInfo;
import com.bi.musicphotoalbum.bean.MsResizeMediaInfo;
import com.bi.musicphotoalbum.bean.MsMediaItem;

import java.util.ArrayList;
import java.util.List;

public class MediaInfoConverter {

    /**
     * Returns a new list in the same order and size as the input; an empty input gives an empty
     * list, while a null input gives null.
     */
    public static List<MsResizeMediaInfo> convertToMsMediaInfos(List<ResizeMediaInfo> resizeMediaInfos) {
        if (resizeMediaInfos == null) {
            return null;
        }
        List<MsResizeMediaInfo> msResizeMediaInfos = new ArrayList<>();
        for (ResizeMediaInfo resizeMediaInfo : resizeMediaInfos) {
            MsResizeMediaInfo msResizeMediaInfo = new MsResizeMediaInfo();
            msResizeMediaInfo.setOriginalInfo(convertToMsMediaInfo(resizeMediaInfo.getOriginalInfo()));
            msResizeMediaInfo.setResizeInfo(convertToMsMediaInfo(resizeMediaInfo.getResizeInfo()));
            msResizeMediaInfo.setMediaType(mapMediaType(resizeMediaInfo.getMediaType()));
            msResizeMediaInfos.add(msResizeMediaInfo);
        }
        return msResizeMediaInfos;
    }

    /**
     * Copies each field across one to one with no recalculation; the real and output sizes are
     * taken exactly as the source already holds them.
     */
    public static MsMediaItem convertToMsMediaInfo(ResizeInfo resizeInfo) {
        if (resizeInfo != null) {
            MsMediaItem mediaInfo = new MsMediaItem();
            mediaInfo.setPath(resizeInfo.getPath());
            mediaInfo.setOriginalWidth(resizeInfo.getOriginalWidth());
            mediaInfo.setOriginalHeight(resizeInfo.getOriginalHeight());
            mediaInfo.setDuration(resizeInfo.getDuration());

            mediaInfo.setDegree(resizeInfo.getDegree());
            mediaInfo.setOutputWidth(resizeInfo.getOutputWidth());
            mediaInfo.setOutputHeight(resizeInfo.getOutputHeight());
            mediaInfo.setRealHeight(resizeInfo.getRealHeight());
            mediaInfo.setRealWidth(resizeInfo.getRealWidth());
            mediaInfo.setRotateWH(resizeInfo.isRotateWH());
            mediaInfo.setExif(resizeInfo.getExif());

            return mediaInfo;
        }
        return null;
    }

    /**
     * Only type 2 passes through unchanged; every other value, including 0, becomes 1. For
     * example, 2 maps to 2 and 3 maps to 1.
     */
    private static int mapMediaType(int type) {
        return type == 2 ? 2 : 1;
    }
}
