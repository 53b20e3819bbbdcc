/*
 * LinkedList that evicts from the head as items are added and reports every add and eviction
 * through updateItem. Only add and updateMaxSize are synchronized. The other add entry points
 * either throw or go through add.
 */
package com.yy.mobile.http.download

import java.util.LinkedList

open class FixedSizeList<T>(var maxSize: Int) : LinkedList<T>() {
    /**
     * Hook for subclasses: it gets (item, null) after an add and (null, item) after an eviction;
     * it does nothing by default.
     */
    open fun updateItem(addedItem: T?, removedItem: T?) {
    }

    /**
     * Removes the oldest items while size is at or above maxSize.
     */
    private fun trimToSize() {
        while (size >= maxSize) {
            val poll = removeFirst()
            updateItem(null, poll)
        }
    }

    @Synchronized
    override fun add(element: T): Boolean {
        val isSuc = super.add(element)
        if (isSuc) {
            // Trimming comes before the added notification, so evictions are reported first.
            trimToSize()
            updateItem(element, null)
        }
        return isSuc
    }

    override fun addAll(elements: Collection<T>): Boolean {
        throw IllegalArgumentException("Not Support")
    }

    override fun addFirst(element: T) {
        throw IllegalArgumentException("Not Support")
    }

    override fun addLast(element: T) {
        add(element)
    }

    override fun push(element: T) {
        throw IllegalArgumentException("Not Support")
    }

    override fun removeAt(index: Int): T {
        val t = super.removeAt(index)
        return t
    }

    /**
     * Update max size with calling trimToSize()
     */
    @Synchronized
    fun updateMaxSize(size: Int) {
        maxSize = size
        trimToSize()
    }
}
