package com.bytedance.bdtracker

/**
 * The Sly entry point: subscribe(target) subscribes, unSubscribe(target) unsubscribes, postMessage(message) posts.
 * Java callers write Sly.Companion.subscribe(...) / Sly.unSubscribe(...), Kotlin callers Sly.subscribe(...) / Sly.unSubscribe(...).
 */
class Sly private constructor() {
    companion object {
        /** Subscribes target to the messages its $$SlyBinder lists. */
        fun subscribe(target: Any): Boolean = MessageDispatcher.register(target)

        /** Unsubscribes target. */
        fun unSubscribe(target: Any): Boolean = MessageDispatcher.removeObserver(target)

        /** Posts message to every subscriber of its class. */
        fun postMessage(message: Marker) = MessageDispatcher.post(message)
    }
}
