package com.bi.minivideo.musicphotoalbum

import com.bi.basesdk.pojo.MaterialItem
import com.bytedance.bdtracker.t01
import com.yy.mobile.util.taskexecutor.YYTaskExecutor

class ErrorHandler(val activity: MusicPhotoAlbumEditActivity, val item: MaterialItem) : t01<Throwable> {
    override fun accept(t: Throwable) {
        // On failure the same material is applied again in the background, so the cover step is
        // skipped.
        YYTaskExecutor.execute(RetryMaterialTask(this))
    }
}
