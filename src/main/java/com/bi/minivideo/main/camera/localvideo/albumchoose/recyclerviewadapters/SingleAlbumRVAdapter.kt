/*
 * Shows the image paths of one album, choosing one of three item layouts by position, and opens a
 * preview through the activity when a tapped image file is at most 5 MB. setPaths copies a list
 * into the pool, getItemViewType picks the type from the position, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder loads the image and attaches the size check.
 */
package com.bi.minivideo.main.camera.localvideo.albumchoose.recyclerviewadapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bi.basesdk.image.ImageLoader2
import com.bi.baseui.utils.CustomToast
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.albumchoose.AvatarChooseAlbumActivity
import java.io.File

/**
 * This is the adapter of the recycle view which shows all the images in one particular album.
 *
 * @param activity  the activity of the album choosing page.
 */
class SingleAlbumRVAdapter(val activity: AvatarChooseAlbumActivity) :
    RecyclerView.Adapter<SingleAlbumRVAdapter.ViewHolder>() {
    /**
     * The images pool, it will be updated by other objects.
     */
    private val paths = ArrayList<String>()

    private val TYPE_CENTER = 101
    private val TYPE_LEFT = 102
    private val TYPE_RIGHT = 103

    override fun getItemCount(): Int = paths.size

    override fun getItemViewType(position: Int): Int {
        // Every run of four positions starts with a left item and ends with a right one: position
        // 8 gives 0 and TYPE_LEFT, 11 gives 3 and TYPE_RIGHT, and 9 and 10 give TYPE_CENTER.
        return when (position % 4) {
            0 -> {
                TYPE_LEFT
            }
            3 -> {
                TYPE_RIGHT
            }
            else -> {
                TYPE_CENTER
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position >= 0 && position < paths.size) {
            ImageLoader2.loadUrlDefault(paths[position], holder.imageView)

            holder.imageView.setOnClickListener {
                // The path is read from the pool when the image is tapped, and a missing file or a
                // directory does nothing.
                val imgFile = File(paths[position])
                if (imgFile.exists() && imgFile.isFile) {
                    // Shifting right by 20 bits gives whole mebibytes rounded down, so 6,000,000
                    // bytes gives 5 and passes, while 6,291,456 bytes gives 6 and is rejected.
                    val size = (imgFile.length() ushr 20)
                    if (size > 5) {
                        CustomToast.showText("The picture exceeds the 5MB size limitation.")
                        return@setOnClickListener
                    }
                    activity.previewImage(paths[position])
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = when (viewType) {
            TYPE_CENTER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.single_album_item, parent, false)
                ViewHolder(view)
            }
            TYPE_LEFT -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.single_album_item_left, parent, false)
                ViewHolder(view)
            }
            TYPE_RIGHT -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.single_album_item_right, parent, false)
                ViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.single_album_item, parent, false)
                ViewHolder(view)
            }
        }
        return holder
    }


    class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        /**
         * Every item layout must contain image_item, or the !! throws when the holder is built.
         */
        val imageView: ImageView = itemView.findViewById<ImageView>(R.id.image_item)!!
    }

    /**
     * Update the particular album's paths pool in the adapter.
     */
    fun setPaths(list: List<String>) {
        paths.clear()
        paths.addAll(list)
    }
}
