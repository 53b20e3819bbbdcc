/*
 * Reports any failed audio clip to the user with a toast, ignoring the error's details.
 */
package com.bi.musicstore.music.ui

import com.bi.baseui.utils.CustomToast
import com.bi.musicstore.R
import io.reactivex.functions.Consumer

object ClipErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        CustomToast.showResource(R.string.crop_music_fail)
    }

}
