/*
 * RecyclerView adapter base whose item list is guarded by a read-write lock. Readers share the
 * read lock, while addItem and setList take the write lock, so other locked callers see setList's
 * clear and refill as a single step.
 */
package com.bi.basesdk.recyclerviewadapter

import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.locks.ReentrantReadWriteLock

abstract class ConcurrentBaseRecyclerViewAdapter<T : RecyclerView.ViewHolder, S> : RecyclerView.Adapter<T>() {

    private val rwLock = ReentrantReadWriteLock()
    private val writeLock = rwLock.writeLock()
    private val readLock = rwLock.readLock()

    // 同包的闭包类也会访问该列表
    internal val items = mutableListOf<S>()


    /**
     * The write lock excludes all readers and writers, and it is released in finally even if the
     * block throws.
     */
    protected fun <R> runWithWriteLock(t: () -> R): R {
        writeLock.lock()
        try {
            return t()
        } finally {
            writeLock.unlock()
        }
    }


    /**
     * A position outside 0 until size makes the list indexing throw; null comes back only when the
     * stored item is itself null.
     */
    fun getItem(position: Int): S? {
        return runWithReadLock {
            items[position]
        }
    }

    fun getListSize(): Int {

        return runWithReadLock {
            items.size
        }
    }

    fun isPositionValid(position: Int): Boolean {
        return runWithReadLock {
            position >= 0 && position < items.size
        }
    }

    fun addItem(item: S) {
        runWithWriteLock {
            items.add(item)
        }
    }

    fun setList(list: List<S>) {
        runWithWriteLock {
            items.clear()
            items.addAll(list)
        }
    }

    protected fun <R> runWithReadLock(t: () -> R): R {
        readLock.lock()
        try {
            return t()
        } finally {
            readLock.unlock()
        }
    }
}
