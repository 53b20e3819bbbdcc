/*
 * Returns the adapter's live item list itself, not a copy, without locking.
 */
package com.bi.basesdk.recyclerviewadapter

internal class ConcurrentBaseRecyclerViewAdapterGetDataListClosure<S>(
    private val adapter: ConcurrentBaseRecyclerViewAdapter<*, S>
) : () -> List<S> {
    override fun invoke(): List<S> {
        return adapter.items
    }
}
