/*
 * Describes one atomic step on a chain of AbstractChainNode. queue is the node the step acts on.
 * The private volatile field a holds the prepared next node, and prepareNext sets it only while it
 * is still null. checkFailure rejects a next that is already a RemovedNode, nextValue wraps next
 * through removedOf, and finish hands queue and next to finishAdd.
 */
package com.bytedance.bdtracker

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class AddLastOp : AbstractChainNode.AtomicDesc() {
    var queue: AbstractChainNode? = null

    override fun affectedNode(): AbstractChainNode? {
        return queue
    }

    override fun checkFailure(affected: AbstractChainNode, next: Any): Any? {
        if (next is RemovedNode) return ChainNodeMarkers.getAlreadyRemoved()
        return null
    }

    override fun preparedNext(): AbstractChainNode? {
        return a as AbstractChainNode?
    }

    override fun nextValue(affected: AbstractChainNode, next: AbstractChainNode): RemovedNode {
        return AbstractChainNode.removedOf(next)
    }

    override fun prepareNext(affected: AbstractChainNode, next: AbstractChainNode): Any? {
        // Only the first call stores its node; later calls find a non-null value and leave it as
        // it is, and null is returned either way.
        NEXT_UPDATER.compareAndSet(this, null, next)
        return null
    }

    override fun finish(affected: AbstractChainNode, next: AbstractChainNode) {
        AbstractChainNode.finishAdd(queue, next)
    }

    // the field updater looks this field up by its name "a"
    @Volatile
    private var a: Any? = null

    companion object {
        private val NEXT_UPDATER =
                AtomicReferenceFieldUpdater.newUpdater(AddLastOp::class.java, Any::class.java, "a")
    }
}
