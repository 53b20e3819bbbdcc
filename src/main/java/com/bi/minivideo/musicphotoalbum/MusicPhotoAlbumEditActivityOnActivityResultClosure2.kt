package com.bi.minivideo.musicphotoalbum

import com.bytedance.bdtracker.l51

object MusicPhotoAlbumEditActivityOnActivityResultClosure2 : l51<Unit>{
    /**
     * Does nothing; used where a callback is required.
     */
    override fun invoke() {}
}
