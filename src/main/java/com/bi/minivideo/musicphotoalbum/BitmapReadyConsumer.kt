package com.bi.minivideo.musicphotoalbum

import android.graphics.Bitmap
import com.bi.basesdk.pojo.MaterialItem
import com.bytedance.bdtracker.t01
import com.yy.mobile.util.taskexecutor.YYTaskExecutor

class BitmapReadyConsumer(val activity: MusicPhotoAlbumEditActivity, val item: MaterialItem) : t01<Bitmap>{
    override fun accept(t: Bitmap) {
        // The cover is applied on the main thread, while the material refresh runs on a background
        // executor, so the two are not ordered.
        YYTaskExecutor.postToMainThread(ApplyBitmapTask(this, t))
        YYTaskExecutor.execute(RefreshMaterialTask(this))
    }
}
