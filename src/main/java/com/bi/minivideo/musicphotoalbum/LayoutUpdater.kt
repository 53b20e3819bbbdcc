/*
 * Switches the edit screen to a smaller, non-fullscreen preview: it hides the panels, gives the
 * player container the new height and a fixed 66dp top margin, then lays out the video view again
 * and refreshes the preview. It changes views, so it must run on the UI thread.
 */
package com.bi.minivideo.musicphotoalbum

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dralavo.commonutil.util.DensityUtil2

/**
 * Hides the progress and music panels and resizes the player to the given height.
 */
class LayoutUpdater(private val activity: MusicPhotoAlbumEditActivity, private val height:Int): Runnable {
    override fun run() {
        activity.progressView.visibility = View.INVISIBLE
        activity.musicFragment.view?.visibility = View.INVISIBLE
        val params = activity.playerContainer.layoutParams as ConstraintLayout.LayoutParams
        params.height = height
        params.topMargin = DensityUtil2.dp2px(66f)
        // The params are assigned back because changing their fields alone does not request a new
        // layout.
        activity.playerContainer.layoutParams = params

        activity.videoEditor.getVideoView().setFullScreen(false)
        activity.videoEditor.getVideoView().updateVideoLayout(1, activity.videoWidth, height)
        activity.videoEditor.refreshPreview()
    }
}
