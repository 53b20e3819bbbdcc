/*
 * Callback that takes no arguments; invoking it does nothing and returns Unit.
 */
package com.bi.minivideo.musicphotoalbum


object MusicPhotoAlbumEditActivityEnableMusicLyricClosure : () -> Unit{
    override fun invoke() {}
}
