/*
 * Static facade over MessageDispatcher: every call is passed straight through, and the private
 * constructor keeps the class from being instantiated.
 */
package com.bytedance.bdtracker

/**
 * The Sly entry point: subscribe(target) adds a subscriber, unSubscribe(target) removes it,
 * postMessage(message) posts a message to the subscribers. Java callers write
 * Sly.Companion.subscribe(...) / Sly.Companion.unSubscribe(...), Kotlin callers Sly.subscribe(...) /
 * Sly.unSubscribe(...).
 */
class Sly private constructor() {
    /**
     * The Boolean results and the post result come from MessageDispatcher unchanged.
     */
    companion object {
        /** Subscribes target to the messages its $$SlyBinder lists. */
        fun subscribe(target: Any): Boolean = MessageDispatcher.register(target)

        /** Unsubscribes target. */
        fun unSubscribe(target: Any): Boolean = MessageDispatcher.removeObserver(target)

        /** Posts message to every subscriber of its class. */
        fun postMessage(message: Marker) = MessageDispatcher.post(message)
    }
}
