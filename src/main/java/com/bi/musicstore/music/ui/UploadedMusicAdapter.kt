/*
 * Binds uploaded tracks into layout_music_item_v2 rows on top of BaseMusicAdapter, which holds the
 * items, the selection and the listener. This class adds the bottom bar's visibility and its two
 * buttons.
 */
package com.bi.musicstore.music.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bi.musicstore.R

/**
 * The user's uploaded music. A tap on a row toggles its preview; the selected row shows its bottom
 * bar, whose action returns the track to the caller and whose shoot button posts it to the
 * recorder.
 */
class UploadedMusicAdapter : BaseMusicAdapter<UploadedViewHolder, MusicStoreInfoListener>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UploadedViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_music_item_v2, parent, false)
        return UploadedViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: UploadedViewHolder, i: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, i, payloads)
        val data = getItem(i) ?: return
        holder.bottomView.visibility = if (isSelected(i)) View.VISIBLE else View.GONE
        // Click listeners are set only on full binds. A partial rebind with payloads changes only
        // the bar's visibility and keeps the listeners set earlier, and both listeners read the
        // listener field when clicked.
        if (payloads.isEmpty()) {
            holder.actionView.setOnClickListener { listener?.onInfoSelected(data) }
            holder.shootView.setOnClickListener { listener?.onInfoUpdated(data) }
        }
    }
}
