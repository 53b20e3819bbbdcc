package com.bi.baseapi.music.service

import com.bytedance.bdtracker.fe1
import com.bytedance.bdtracker.gj

/**
 * The backticked name with $$ has to stay exactly as written, since the binder is matched to its
 * interface by this name.
 */
class `IUploadedMusicService$$AxisBinder` : fe1<IUploadedMusicService>{
    override fun buildAxisPoint(clazz: Class<IUploadedMusicService>): IUploadedMusicService {
        // Every call builds a fresh gj, so the binder itself keeps no single shared instance.
        return gj()
    }
}
