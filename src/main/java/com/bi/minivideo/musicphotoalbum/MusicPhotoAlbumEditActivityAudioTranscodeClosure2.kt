/*
 * Factory function that creates a new go0 each time it is invoked.
 */
package com.bi.minivideo.musicphotoalbum

import com.bytedance.bdtracker.go0

object MusicPhotoAlbumEditActivityAudioTranscodeClosure2 : () -> go0 {
    override fun invoke(): go0 = go0()
}
