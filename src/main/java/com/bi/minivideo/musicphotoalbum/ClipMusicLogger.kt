/*
 * Logs each integer it receives at info level, tagged with the edit activity's simple class name.
 */
package com.bi.minivideo.musicphotoalbum

import tv.athena.klog.api.KLog
import io.reactivex.functions.Consumer

class ClipMusicLogger : Consumer<Int> {
    override fun accept(t: Int) {

        KLog.info(MusicPhotoAlbumEditActivity::class.java.simpleName, "onclipMusic====$t")
    }
}
