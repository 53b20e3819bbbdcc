/*
 * Shows a RecyclerView list of music entries, tracks which row is selected and which track is
 * playing, and repaints only the affected rows through partial-bind payloads. Selection is kept as
 * a list position and play state as a music id, so both are resolved through a linear id search
 * when they change. A full bind sets text, lyric visibility and the click handler, while a payload
 * bind refreshes only the cover state or the selected flag.
 */
package com.bi.musicstore.music.ui

import android.view.View
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseapi.music.service.IMusicStoreClient
import com.bi.baseapi.music.service.IMusicStoreCore
import com.bi.baseapi.music.service.MusicStoreInfoData
import com.bytedance.bdtracker.AxisCenter
import com.yy.mobile.util.StringUtils
import tv.athena.klog.api.KLog

abstract class BaseMusicAdapter<VH : BaseMusicViewHolder, L : PlayStateListener> : RecyclerView.Adapter<VH>() {
    var listener: L? = null

    private var items: MutableList<MusicStoreInfoData> = ArrayList()
    /**
     * Holds a position in items, not an id; setItems realigns it when the list is replaced.
     */
    private var selectedPosition = RecyclerView.NO_POSITION
    /**
     * Its music id need not be present in the current list.
     */
    private var playing: MusicState? = null

    /**
     * The id -1 normally matches no row, so this clears the selection before stopping playback.
     */
    fun reset() {
        selectItem(-1)
        stopPlaying()
    }

    /**
     * Returns null past the end, e.g. position 5 with 5 items.
     */
    fun getItem(position: Int) = if (position < itemCount) items[position] else null

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = getItem(position)?.id ?: -1L

    /**
     * Returns the first matching index, or -1, which equals RecyclerView.NO_POSITION.
     */
    private fun indexOfId(id: Long?): Int {
        var result = -1
        for ((index, data) in items.withIndex()) {
            if (data.id == id) {
                result = index
                break
            }
        }
        return result
    }

    fun isSelected(itemId: Int) = itemId == selectedPosition

    // 仅对正数 id 查找，找不到时抛出 NoSuchElementException
    fun findItemById(id: Long?): MusicStoreInfoData? =
        if (id != null && id > 0) items.first { it.id == id } else null

    /**
     * Moving the selection from row 2 to row 5 repaints rows 2 and 5 with the selection payload
     * only.
     */
    fun selectItem(selectItemId: Long) {
        val lastPosition = selectedPosition
        selectedPosition = indexOfId(selectItemId)
        // 通知之前选中的item更新
        if (lastPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(lastPosition, PAYLOAD_SELECTED)
        }
        if (selectedPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(selectedPosition, PAYLOAD_SELECTED)
        }
    }

    /**
     * The download state is always recorded as FINISH. The new row is refreshed first; the old row
     * is refreshed only when the id changed, so repeated calls for one id touch one row.
     */
    fun playItem(itemId: Long, playState: IMusicStoreClient.PlayState) {
        val oldState = playing
        val newState = MusicState(itemId, playState, IMusicStoreClient.DownLoadState.FINISH)
        playing = newState
        val newId = indexOfId(newState.musicId)
        if (newId != RecyclerView.NO_POSITION) {
            notifyItemChanged(newId, PAYLOAD_PLAY)
        }
        if (oldState?.musicId != itemId) {
            if (indexOfId(oldState?.musicId) != RecyclerView.NO_POSITION) {
                notifyItemChanged(indexOfId(oldState?.musicId), PAYLOAD_PLAY)
            }
            KLog.c(BaseMusicAdapter.TAG, "playItem but old id not equals new id")
        }
    }

    fun setItems(newList: List<MusicStoreInfoData>?) {
        // == compares list contents, so an equal list skips the rebuild.
        if (newList == items) {
            return
        }

        // The id is read before the swap so the selection follows that item to its new index, or
        // clears if it is gone.
        val selectedId = items.getOrNull(selectedPosition)?.id
        // toMutableList copies, so later changes to the caller's list do not reach the adapter.
        items = newList?.toMutableList() ?: ArrayList()
        selectedPosition = if (selectedId != null) indexOfId(selectedId) else RecyclerView.NO_POSITION
        notifyDataSetChanged()
    }

    /**
     * Marks the current track STOP in the list, then asks the core service to stop; the service
     * lookup is asserted non-null.
     */
    fun stopPlaying() {
        playing?.let {
            playItem(it.musicId, IMusicStoreClient.PlayState.STOP)
        }
        AxisCenter.getService(IMusicStoreCore::class.java)!!
            .stopMusic()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // An empty payload list makes the overload below do a full bind.
        onBindViewHolder(holder, position, ArrayList())
    }

    @CallSuper
    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        getItem(position)?.let { item ->
            // from bind data
            if (payloads.isEmpty()) {
                holder.timeView.text = item.getDurationFormat()
                holder.nameView.text = item.name

                if (StringUtils.isEmpty(item.lyricUrl)) {
                    holder.lyricView.visibility = View.GONE
                } else {
                    holder.lyricView.visibility = View.VISIBLE
                }

                // Reads playing at click time rather than bind time; rows other than the playing
                // one report NORMAL.
                holder.itemView.setOnClickListener {
                    val current = playing
                    val targetState = if (current != null && item.id == current.musicId) current.playState else IMusicStoreClient.PlayState.NORMAL
                    listener?.onPlayStateChanged(item.id, targetState)
                }
            }
            // update play state
            if (payloads.isEmpty() || payloads.contains(PAYLOAD_PLAY)) {
                if (playing?.musicId == item.id) {
                    holder.coverContainer.updateState(
                        item.imgUrl,
                        item.prepareState,
                        playing!!.playState
                    )
                } else {
                    holder.coverContainer.updateState(
                        item.imgUrl,
                        item.prepareState,
                        IMusicStoreClient.PlayState.NORMAL
                    )
                }
            }

            // update select state
            if (payloads.isEmpty() || payloads.contains(PAYLOAD_SELECTED)) {
                // Compares against the position resolved by selectItem or setItems.
                holder.itemView.isSelected = position == selectedPosition
            }
        }
    }

    companion object {
        private const val PAYLOAD_PLAY = "payload_play"
        private const val PAYLOAD_SELECTED = "payload_selected"

        private const val TAG = "BaseMusicAdapter"
    }
}
