/*
 * Adapter for the local music list. It inflates upload rows and, on a full bind, sets duration,
 * name and lyric indicator and wires an upload click that passes the row's data to the listener.
 * getItem and listener come from BaseMusicAdapter.
 */
package com.bi.musicstore.music.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bi.baseapi.music.service.MusicStoreInfoData
import com.bi.musicstore.R
import com.yy.mobile.util.StringUtils

class LocalSelectMusicAdapter : BaseMusicAdapter<LocalMusicViewHolder, MusicStoreInfoConsumer>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocalMusicViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.layout_music_item_upload,
            parent,
            false
        )
        return LocalMusicViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: LocalMusicViewHolder, i: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, i, payloads)
        val data = getItem(i)
        // 如果没有数据，不绑定
        if (data == null)
            return

        // When payloads are present, only the super call runs, so the text, lyric visibility and
        // click listener stay as the last full bind left them.
        val empty = payloads.isEmpty()
        if (empty) {
            holder.timeView.text = data.getDurationFormat()
            holder.nameView.text = data.name
            val empty = StringUtils.isEmpty(data.lyricUrl)
            // The lyric indicator is shown only when lyricUrl is non-empty.
            if (empty) {
                holder.lyricView.visibility = View.GONE
            } else {
                holder.lyricView.visibility = View.VISIBLE
            }
            holder.uploadButton.setOnClickListener {
                listener?.onInfoClicked(data)
            }
        }
    }
}
