/*
 * Camera-core extension that lists local media items filtered by an isVideo flag and offers a
 * release call.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.camera.LocalMediaInfo;
import com.bi.minivideo.data.core.ICameraCore;

import java.util.List;

/**
 * @Description 本地视频查询接口
 */
public interface LocalVideoQuery extends ICameraCore {

    List<LocalMediaInfo> queryLocalMedia(boolean isVideo);

    void release();
}
