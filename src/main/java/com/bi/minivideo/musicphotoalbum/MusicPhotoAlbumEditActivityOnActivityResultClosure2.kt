/*
 * Singleton function object that does nothing; calling it changes no state.
 */
package com.bi.minivideo.musicphotoalbum


object MusicPhotoAlbumEditActivityOnActivityResultClosure2 : () -> Unit{
    override fun invoke() {}
}
