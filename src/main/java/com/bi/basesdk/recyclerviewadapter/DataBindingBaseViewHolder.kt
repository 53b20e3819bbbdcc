/*
 * View holder that keeps the data binding whose root view it was built with.
 */
package com.bi.basesdk.recyclerviewadapter

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

open class DataBindingBaseViewHolder<T : ViewDataBinding>(viewDataBinding: T) : RecyclerView.ViewHolder(viewDataBinding.root) {
    val binding: T = viewDataBinding
}
