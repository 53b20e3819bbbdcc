/*
 * Shows the same invalid-effect toast, from the same string resource, as ShowInvalidEffectToast.
 */
package com.bi.minivideo.musicphotoalbum

import com.bi.baseui.utils.CustomToast
import com.bi.musicphotoalbum.R

class ShowInvalidEffectToastAlt : Runnable{
    override fun run() {
        CustomToast.showResource(R.string.music_album_not_valid_effect)
    }
}
