/*
 * On any error, schedules RetryMaterialTask on the task executor to reapply the stored material
 * item; the throwable itself is never inspected.
 */
package com.bi.minivideo.musicphotoalbum

import com.bi.basesdk.pojo.MaterialItem
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import io.reactivex.functions.Consumer

class ErrorHandler(val activity: MusicPhotoAlbumEditActivity, val item: MaterialItem) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        YYTaskExecutor.execute(RetryMaterialTask(this))
    }
}
