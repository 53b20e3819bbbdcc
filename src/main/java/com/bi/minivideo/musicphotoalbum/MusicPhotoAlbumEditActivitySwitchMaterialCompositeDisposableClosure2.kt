package com.bi.minivideo.musicphotoalbum

import com.bytedance.bdtracker.l51
import io.reactivex.disposables.CompositeDisposable

object MusicPhotoAlbumEditActivitySwitchMaterialCompositeDisposableClosure2 : l51<CompositeDisposable> {
    /**
     * Each call returns a new, empty CompositeDisposable.
     */
    override fun invoke(): CompositeDisposable = CompositeDisposable()
}
