package com.bi.minivideo.musicphotoalbum

import com.bytedance.bdtracker.t01
import tv.athena.klog.api.KLog

class ClipMusicLogger : t01<Int> {
    override fun accept(t: Int) {

        // Logs the clip progress value under the activity tag.
        KLog.info(MusicPhotoAlbumEditActivity::class.java.simpleName, "onclipMusic====$t")
    }
}
