/*
 * Binds a list of AlbumInfo entries to rows of the album-choosing page, each showing the album
 * name, how many paths it holds and a cover image, and hands a tapped album back to the activity's
 * selectAlbum. The pool is filled by setAlbums, which copies the given list, and is read by
 * getItemCount and onBindViewHolder.
 */
package com.bi.minivideo.main.camera.localvideo.albumchoose.recyclerviewadapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bi.basesdk.image.ImageLoader2
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.albumchoose.AvatarChooseAlbumActivity
import com.bytedance.bdtracker.AlbumInfo

/**
 * This is the adapter of the recycle view which shows all the albums.
 *
 * @param activity  the activity of the album choosing page.
 */
class AllAlbumRVAdapter(val activity: AvatarChooseAlbumActivity) :
    RecyclerView.Adapter<AllAlbumRVAdapter.ViewHolder>() {

    /**
     * The albums pool, it will be updated by other objects.
     */
    private val albums = ArrayList<AlbumInfo>()

    override fun getItemCount(): Int = albums.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions outside the pool are ignored and leave the holder as it was.
        if (position >= 0 && position < albums.size) {
            albums[position].let { album ->
                holder.apply {
                    albumName.text = album.name
                    albumImageNumber.text = album.paths.size.toString()
                    // The cover comes from the first path, so an album with no paths gets no image
                    // load.
                    if (album.paths.size > 0) {
                        ImageLoader2.loadUrlDefault(album.paths[0], albumCover)
                    }
                    rootView.setOnClickListener { activity.selectAlbum(album) }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        LayoutInflater.from(parent.context).inflate(R.layout.all_album_item, parent, false).let {
            return ViewHolder(it)
        }
    }

    /**
     * Update the all albums pool in the adapter.
     */
    fun setAlbums(list: List<AlbumInfo>) {
        albums.clear()
        albums.addAll(list)
    }

    class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        /**
         * The !! assertions make holder creation throw if the inflated layout lacks any of these
         * ids.
         */
        val albumName: TextView = itemView.findViewById<TextView>(R.id.album_name)!!
        val albumImageNumber: TextView = itemView.findViewById<TextView>(R.id.album_image_number)!!
        val albumCover: ImageView = itemView.findViewById<ImageView>(R.id.album_cover)!!
    }
}
