package com.bi.baseapi.music.service

import com.bytedance.bdtracker.AxisPointBuilder
import com.bytedance.bdtracker.UploadedMusicServiceImpl

/**
 * The backticked name with $$ has to stay exactly as written, since the binder is matched to its
 * interface by this name.
 */
class `IUploadedMusicService$$AxisBinder` : AxisPointBuilder<IUploadedMusicService>{
    override fun buildAxisPoint(clazz: Class<IUploadedMusicService>): IUploadedMusicService {
        // Every call builds a fresh UploadedMusicServiceImpl, so the binder itself keeps no single shared instance.
        return UploadedMusicServiceImpl()
    }
}
