package com.bi.minivideo.musicphotoalbum

import com.bytedance.bdtracker.go0
import com.bytedance.bdtracker.l51

object MusicPhotoAlbumEditActivityAudioTranscodeClosure2 : l51<go0> {
    /**
     * Each call returns a new go0 instance.
     */
    override fun invoke(): go0 = go0()
}
