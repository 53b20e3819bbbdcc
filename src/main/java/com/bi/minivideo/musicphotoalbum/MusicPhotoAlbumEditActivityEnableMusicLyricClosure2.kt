/*
 * Stateless callback that does nothing; invoking it has no effect.
 */
package com.bi.minivideo.musicphotoalbum


object MusicPhotoAlbumEditActivityEnableMusicLyricClosure2 : () -> Unit{
    override fun invoke() {}
}
