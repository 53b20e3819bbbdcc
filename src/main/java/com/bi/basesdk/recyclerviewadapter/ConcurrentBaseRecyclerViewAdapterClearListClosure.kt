/*
 * Empties the adapter's item list directly, without taking the adapter's lock.
 */
package com.bi.basesdk.recyclerviewadapter

internal class ConcurrentBaseRecyclerViewAdapterClearListClosure(
    private val adapter: ConcurrentBaseRecyclerViewAdapter<*, *>
) : () -> Unit {
    override fun invoke() {
        adapter.items.clear()
    }
}
