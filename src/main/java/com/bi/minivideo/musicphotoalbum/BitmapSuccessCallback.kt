/*
 * Connects BitmapListener to RxJava: the first bitmap delivered completes the Single through its
 * emitter.
 */
package com.bi.minivideo.musicphotoalbum

import android.graphics.Bitmap
import com.zalsaza.api.common.BitmapListener
import io.reactivex.SingleEmitter
class BitmapSuccessCallback(private val emitter: SingleEmitter<Bitmap>) : BitmapListener{
    override fun onBitmap(bitmap: Bitmap) {
        emitter.onSuccess(bitmap)
    }
}
