/*
 * Appends list to the adapter's items and returns whether they changed; takes no lock itself.
 */
package com.bi.basesdk.recyclerviewadapter

internal class ConcurrentBaseRecyclerViewAdapterAppendListClosure<S>(
    private val adapter: ConcurrentBaseRecyclerViewAdapter<*, S>,
    private val list: List<S>
) : () -> Boolean {
    override fun invoke(): Boolean {
        return adapter.items.addAll(list)
    }
}
