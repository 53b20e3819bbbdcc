/*
 * Runs the whole avatar picker in one activity. onCreate sets up the album list and starts
 * loadAlbums, which groups media store images into albums off the main thread. The adapter and the
 * fragments call back into the public methods. selectAlbum and previewImage each put a fragment in
 * avatar_choose_container with a back stack entry, and backToAlbum pops it. setPageColor and
 * onAvatarSaving act on the root view, and onAvatarSaved closes the page with RESULT_OK.
 */
package com.bi.minivideo.main.camera.localvideo.albumchoose

import android.app.Activity
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.albumchoose.recyclerviewadapters.AllAlbumRVAdapter
import com.bytedance.bdtracker.AlbumInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Picks a new avatar: lists the device's image albums, shows the images of the album chosen
 * (SingleAlbumFragment) and lets the user frame the image chosen (AvatarEditFragment). When the
 * avatar is saved the page finishes with RESULT_OK.
 */
class AvatarChooseAlbumActivity : FragmentActivity() {

    private lateinit var rootView: View
    private lateinit var albumAdapter: AllAlbumRVAdapter
    /**
     * Kept so onDestroy can dispose of the load, which stops its result from reaching the adapter
     * of a destroyed page.
     */
    private var loadDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_avatar_choose_album)
        rootView = findViewById<View>(R.id.avatar_choose_root)!!
        val albumList: RecyclerView = findViewById<RecyclerView>(R.id.all_album_rv)!!
        albumAdapter = AllAlbumRVAdapter(this)
        albumList.layoutManager = LinearLayoutManager(this)
        albumList.adapter = albumAdapter
        loadAlbums()
    }

    override fun onDestroy() {
        loadDisposable?.dispose()
        super.onDestroy()
    }

    /** Reads the image albums from the media store off the main thread. */
    private fun loadAlbums() {
        // The query runs on an io thread and the adapter is filled on the main thread; errors are
        // swallowed, leaving the album list empty.
        loadDisposable = Observable.fromCallable { queryAlbums() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ albums ->
                albumAdapter.setAlbums(albums)
                albumAdapter.notifyDataSetChanged()
            }, { })
    }

    private fun queryAlbums(): List<AlbumInfo> {
        // A LinkedHashMap keeps albums in the order they are first met. Rows come newest first, so
        // albums are ordered by their newest image and each album's paths run newest first.
        val albums = LinkedHashMap<String, AlbumInfo>()
        val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
        // A null cursor skips the loop and gives an empty list; use closes the cursor when reading
        // is done.
        contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC")?.use { cursor ->
            val dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            val bucketIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            while (cursor.moveToNext()) {
                // Rows without a file path are skipped.
                val path = cursor.getString(dataIndex) ?: continue
                // Images with no bucket name, and all images when the column is absent (index -1),
                // are grouped together in one album whose name is empty.
                val name = (if (bucketIndex >= 0) cursor.getString(bucketIndex) else null) ?: ""
                // getOrPut creates an album at its first image; for example, images from buckets
                // A, B, A give two albums, A with two paths and B with one.
                albums.getOrPut(name) { AlbumInfo(name) }.paths.add(path)
            }
        }
        return ArrayList(albums.values)
    }

    /** Shows the images of album. */
    fun selectAlbum(album: AlbumInfo) {
        val fragment = SingleAlbumFragment()
        fragment.arguments = Bundle().apply { putStringArrayList("IMAGE_LIST", album.paths) }
        // replace together with addToBackStack means back returns to whatever the container showed
        // before; commitAllowingStateLoss lets the change go through even after the state has been
        // saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.avatar_choose_container, fragment, SingleAlbumFragment::class.java.simpleName)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    /** Opens the image at path for framing as the avatar. */
    fun previewImage(path: String) {
        val fragment = AvatarEditFragment()
        fragment.arguments = Bundle().apply { putString("IMAGE_PATH", path) }
        supportFragmentManager.beginTransaction()
            .replace(R.id.avatar_choose_container, fragment, AvatarEditFragment.getTagName())
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    /** Background colour of the page (the editor darkens it while it is shown). */
    fun setPageColor(color: Int) {
        rootView.setBackgroundColor(color)
    }

    /** Leaves the editor for the album it was opened from. */
    fun backToAlbum() {
        // Pops the top back stack entry, which is the one previewImage added when the editor was
        // opened from an album.
        supportFragmentManager.popBackStack()
    }

    /** The framed avatar has been written to a file; the page stops taking input while it is saved. */
    fun onAvatarSaving() {
        rootView.isEnabled = false
    }

    /** The new avatar is saved: the page closes with RESULT_OK. */
    fun onAvatarSaved() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
