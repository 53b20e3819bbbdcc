/*
 * Binds LocalEffectItem entries to data-binding rows; each bind wraps the item in a
 * FilterItemModel with the view model and this adapter, and selectItem passes a chosen item to the
 * view model, which tracks the checked selection.
 */
package com.bi.minivideo.main.camera.record.beauty.recyclerviewadapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bi.basesdk.recyclerviewadapter.ConcurrentBaseRecyclerViewAdapter
import com.bi.basesdk.recyclerviewadapter.DataBindingBaseViewHolder
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel
import com.bi.minivideo.main.databinding.LayoutBeautyFilterItemBinding
import com.bytedance.bdtracker.FilterItemModel

class BeautyFilterRecyclerViewAdapter(private val viewModel: BottomBeautyMainViewModel?) :
    ConcurrentBaseRecyclerViewAdapter<BeautyFilterRecyclerViewAdapter.ViewHolder, LocalEffectItem>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Out-of-range positions and null items are skipped, so the holder keeps whatever it was
        // last bound to.
        if (isPositionValid(position)) {
            getItem(position)?.also {
                val itemModel = FilterItemModel(it, viewModel, this)
                holder.binding.setItem(itemModel)
                // Applies the new binding at once rather than on the next frame, so a recycled row
                // does not briefly show its previous item.
                holder.binding.executePendingBindings()
            }
        }
    }

    override fun getItemCount(): Int = getListSize()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding: LayoutBeautyFilterItemBinding = LayoutBeautyFilterItemBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    class ViewHolder(layoutBeautyFilterItemBinding: LayoutBeautyFilterItemBinding) :
        DataBindingBaseViewHolder<LayoutBeautyFilterItemBinding>(layoutBeautyFilterItemBinding)

    /**
     * Does nothing when the adapter was built without a view model.
     */
    fun selectItem(localEffectItem: LocalEffectItem) {
        viewModel?.selectEffectItem(localEffectItem)
    }
}
