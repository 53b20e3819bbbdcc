/*
 * Array-backed binary min-heap whose smallest element by compareTo sits at index 0. Each element's
 * count field holds its current array index, so removeNode can remove a given node in O(log n)
 * without searching. Every swap keeps count in step, and a removed node gets count -1. addIf, peek
 * and removeNode lock on the heap. push and removeAt take no lock, and within this code they are
 * only called under it.
 */
package com.bytedance.bdtracker

import kotlin.PublishedApi
import kotlin.jvm.JvmField

class PriorityHeap<T> where T : Countable, T : Comparable<T> {
    /**
     * Null until the first push reaches items2.
     */
    private var items: Array<T?>? = null

    @JvmField
    @Volatile
    var size = 0

    // Allocates the backing array on first use and doubles it when it is full.
    private val items2: Array<T?>
        get() {
            var localArray = items
            if (localArray == null) {
                // The starting capacity is 4. When size reaches capacity the array doubles: the
                // fifth push, at size 4, copies it to length 8.
                localArray = arrayOfNulls<Countable>(4) as Array<T?>
                items = localArray
            } else if (this.size >= localArray.size) {
                localArray = localArray.copyOf(this.size * 2)
                items = localArray
            }
            return localArray
        }

    inline fun addIf(node: T, cond: () -> Boolean): Boolean {
        synchronized(this) {
            val needAdd = cond.invoke()
            if (needAdd) {
                push(node)
            }
            return needAdd
        }
    }

    val isEmpty: Boolean
        get() = this.size == 0

    inline val peek: T?
        get() =
            synchronized(this) {peekRoot()}

    @PublishedApi
    internal fun peekRoot() :T? {
        // Returns null when the heap was never used or is empty, because removeAt clears the
        // vacated slot.
        return items?.get(0)
    }
    private fun siftDown(index: Int) {
        var i = index
        val arr = this.items!!

        while (true) {
            // The children of i are at 2i+1 and 2i+2, so i = 1 has children at 3 and 4.
            val j = 2 * i + 1
            if (j >= this.size) {
                break
            } else {
                var where4Swap = j
                val k = j + 1
                // The smaller child is chosen, so the element that moves up stays no larger than
                // its sibling.
                if (k < this.size && arr[k]!!.compareTo(arr[j]!!) < 0) {
                    where4Swap = k
                }

                // The loop stops once the parent is no larger than its smaller child. Equal
                // elements are not swapped.
                if (arr[i]!!.compareTo(arr[where4Swap]!!) <= 0) {
                    break
                }

                this.swap(i, where4Swap)
                i = where4Swap
            }
        }

    }

    @PublishedApi
    internal fun removeAt(index: Int): T {
        check(this.size > 0)
        val arr = this.items!!
        // The last element fills the removed slot. It may be smaller than its new parent or larger
        // than its children, so it is sifted in one direction or the other.
        this.size--

        if (index < this.size) {
            this.swap(index, this.size)
            // Parent index is (index-1)/2; for example, index 4 has parent 1. At index 0 there is
            // no parent, so only siftDown applies.
            val where2Swap = (index - 1) / 2
            if (index <= 0) {
                this.siftDown(index)
            } else {
                if (arr[index]!!.compareTo(arr[where2Swap]!!) < 0) {
                    this.swap(index, where2Swap)
                    this.siftUp(where2Swap)
                } else {
                    this.siftDown(index)
                }
            }
        }

        val removeNode = arr[this.size]!!
        // Setting count to -1 makes a later removeNode call for the same node return false.
        removeNode.count = -1
        arr[this.size] = null
        return removeNode
    }

    fun removeNode(node: T): Boolean {
        var isHit = false
        synchronized(this) {

            // count is the node's array index while it is in the heap, and -1 after removal.
            if (node.count >= 0) {
                isHit = true
                removeAt(node.count)
            }else{
                isHit = false
            }
            return isHit
        }
    }

    @PublishedApi
    internal fun push(node: T) {
        val es = this.items2
        val index = this.size++
        es[index] = node
        // count is set before siftUp, and each swap during siftUp updates it.
        node.count = index
        siftUp(index)
    }

    private fun swap(i: Int, i1: Int) {
        val arr = this.items!!
        val temp = arr[i1]!!
        val temp2 = arr[i]!!
        arr[i] = temp
        arr[i1] = temp2
        // Both moved nodes record their new index, which keeps removeNode's lookup valid.
        temp.count = i
        temp2.count = i1
    }

    private fun siftUp(index: Int) {
        var i = index

        while (i > 0) {
            val arr = this.items!!
            val j = (i - 1) / 2
            // Stops at the first parent that is no larger, so an equal key stays below the earlier
            // one.
            if ((arr[j]!!).compareTo(arr[i]!!) <= 0) {
                break
            }

            this.swap(i, j)
            i = j
        }

    }
}
