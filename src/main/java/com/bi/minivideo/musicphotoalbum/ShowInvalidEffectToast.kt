/*
 * Shows the invalid-effect toast from a string resource each time it runs.
 */
package com.bi.minivideo.musicphotoalbum

import com.bi.baseui.utils.CustomToast
import com.bi.musicphotoalbum.R

class ShowInvalidEffectToast : Runnable{
    override fun run() {
        CustomToast.showResource(R.string.music_album_not_valid_effect)
    }
}
