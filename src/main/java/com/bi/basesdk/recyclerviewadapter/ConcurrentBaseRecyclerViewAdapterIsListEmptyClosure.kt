/*
 * Reports whether the adapter's item list is empty, reading it without taking any lock.
 */
package com.bi.basesdk.recyclerviewadapter

internal class ConcurrentBaseRecyclerViewAdapterIsListEmptyClosure(
    private val adapter: ConcurrentBaseRecyclerViewAdapter<*, *>
) : () -> Boolean {
    override fun invoke(): Boolean {
        return adapter.items.isEmpty()
    }
}
