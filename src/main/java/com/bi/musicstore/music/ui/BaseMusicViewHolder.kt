/*
 * Holds the four child views of a music row that BaseMusicAdapter binds: cover, lyric marker, name
 * and duration.
 */
package com.bi.musicstore.music.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bi.musicstore.R

open class BaseMusicViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Each view is looked up once per holder; a layout missing any of these ids fails here at
     * construction.
     */
    val coverContainer: MusicConverContainerLayout = itemView.findViewById<MusicConverContainerLayout>(R.id.music_cover_container)!!
    val lyricView: TextView = itemView.findViewById<TextView>(R.id.music_lyric)!!
    val nameView: TextView = itemView.findViewById<TextView>(R.id.music_name)!!
    val timeView: TextView = itemView.findViewById<TextView>(R.id.music_time)!!
}
