/*
 * Shows a list of music tabs, highlights the selected one and passes taps on. setTabData fills the
 * list, and each bind sets a tab's name, its color and a click handler. A click goes through
 * selectTab, which redraws the old and new rows and gives the listener the tab id. Call setTabData
 * and setItemClickListener before any bind or tap, because both fields are lateinit.
 */
package com.bi.minivideo.main.camera.edit.music

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.record.game.http.EditMusicDataResult
import com.bytedance.bdtracker.MusicEditReport

class MusicTabAdapter : RecyclerView.Adapter<MusicTabAdapter.ViewHolder>() {

    /**
     * 数据源
     */
    private lateinit var tabData: List<EditMusicDataResult.MusicTabInfo>
    /**
     * Starts at 0, so the first tab is highlighted until another is picked, and tapping that first
     * tab never reaches the listener.
     */
    private var selectedPosition = 0
    private lateinit var itemClickListener: OnTabClickListener

    companion object

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val nameView:TextView = v.findViewById(R.id.music_tab_item_name)!!
    }
    override fun getItemCount(): Int {
        return tabData.size
    }

    override fun onBindViewHolder(holder: MusicTabAdapter.ViewHolder, position: Int) {
        holder.nameView.text = tabData[position].name
        holder.nameView.setOnClickListener {
            // The position is the one captured when the row was bound, and the selection and
            // listener call run before the report is sent.
            selectTab(position)

            MusicEditReport.reportTabClick(
                MusicEditReport.getSource("edit_music_from_edit"),
                tabData[position].id.toString()
            )
        }
        // Recycled holders keep their old color, so every bind sets it again.
        setTabTextColor(holder, position == selectedPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicTabAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.edit_music_tab_item,parent,false))
    }

    fun selectTab(position:Int) {
        // Tapping the tab that is already selected does nothing: no redraw and no listener call.
        if (position == selectedPosition) {
            return
        }
        // Notifying both the old and the new index makes RecyclerView rebind them, which moves the
        // highlight through setTabTextColor.
        notifyItemChanged(selectedPosition)
        selectedPosition = position
        notifyItemChanged(selectedPosition)
        itemClickListener.onTabClick(tabData[position].id)
    }

    private fun setTabTextColor(holder: ViewHolder?, isSelected: Boolean) {
        holder?.apply {
            nameView.setTextColor(if (isSelected) {
                nameView.resources.getColor(R.color.magic_selected)
            } else {
                nameView.resources.getColor(R.color.black_0_8_apha)
            })
        }
    }

    fun setTabData(list: List<EditMusicDataResult.MusicTabInfo>?) {
        // A null list becomes an empty one, so getItemCount reports 0.
        tabData = list ?: arrayListOf()
        notifyDataSetChanged()
    }

    interface OnTabClickListener {
        /**
         * 一级标签点击事件
         */
        fun onTabClick(id:Int)
    }
    fun setItemClickListener(listener: OnTabClickListener) {
        itemClickListener = listener
    }
}
