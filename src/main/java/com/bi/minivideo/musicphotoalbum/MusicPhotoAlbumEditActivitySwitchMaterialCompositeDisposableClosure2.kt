/*
 * Supplies a new, empty CompositeDisposable on each call, so callers never share a container.
 */
package com.bi.minivideo.musicphotoalbum

import io.reactivex.disposables.CompositeDisposable

object MusicPhotoAlbumEditActivitySwitchMaterialCompositeDisposableClosure2 : () -> CompositeDisposable {
    override fun invoke(): CompositeDisposable = CompositeDisposable()
}
