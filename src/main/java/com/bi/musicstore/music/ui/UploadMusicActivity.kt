/*
 * Hosts the upload flow in a single container. onCreate places UploadedMusicFragment there, and
 * onUpdate, from MusicStatusListener, swaps in LocalMusicSelectFragment on the back stack. Callers
 * open the screen through startForResult, and the extras they pass stay on the intent for
 * getVideoDuration to read.
 */
package com.bi.musicstore.music.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.bi.baseui.basecomponent.BaseActivity
import com.bi.musicstore.R
import com.bi.musicstore.music.MusicStoreApiService

/**
 * The music store's upload screen: lists the music the user has uploaded, and onUpdate opens the
 * local music list to upload one more (its back press returns to the list). A track chosen here
 * comes back as this screen's result; UploadedMusicFragment sets it and finishes.
 */
class UploadMusicActivity : BaseActivity(), MusicStatusListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_music)
        // The fragment is added only on a first start. After recreation the fragment manager
        // restores the fragment already there, and replacing it again would throw away that
        // restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.upload_music_content, UploadedMusicFragment.newInstance())
                .commit()
        }
    }

    /** The clip length in seconds that the store was opened with; 0 when it was given none. */
    fun getVideoDuration(): Int = intent.getIntExtra(MusicStoreApiService.EXTRA_CLIP_DURATION, 0)

    override fun onUpdate() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.upload_music_content, LocalMusicSelectFragment.newInstance())
            .addToBackStack(null)
            .commit()
    }

    companion object {
        /** Opens the screen with the store's extras (param, may be null) for requestCode's result. */
        @JvmStatic
        fun startForResult(activity: Activity, requestCode: Int, param: Bundle?) {
            val intent = Intent(activity, UploadMusicActivity::class.java)
            // A null param adds no extras, so getVideoDuration then reads 0.
            param?.let { intent.putExtras(it) }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
