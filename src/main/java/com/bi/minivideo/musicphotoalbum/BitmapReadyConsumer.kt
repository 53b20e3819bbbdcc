/*
 * For each bitmap received, posts ApplyBitmapTask to the main thread to show it as the cover, and
 * hands RefreshMaterialTask to the task executor to reapply the stored material item.
 */
package com.bi.minivideo.musicphotoalbum

import android.graphics.Bitmap
import com.bi.basesdk.pojo.MaterialItem
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import io.reactivex.functions.Consumer

class BitmapReadyConsumer(val activity: MusicPhotoAlbumEditActivity, val item: MaterialItem) : Consumer<Bitmap>{
    override fun accept(t: Bitmap) {
        YYTaskExecutor.postToMainThread(ApplyBitmapTask(this, t))
        YYTaskExecutor.execute(RefreshMaterialTask(this))
    }
}
