package com.bytedance.bdtracker

/**
 * The Sly entry point: a(target) subscribes, b(target) unsubscribes, a(message) posts.
 * Java callers write ke1.a.a(...) / ke1.a.b(...), Kotlin callers ke1.a(...) / ke1.b(...).
 */
class ke1 private constructor() {
    companion object a {
        /** Subscribes target to the messages its $$SlyBinder lists. */
        fun a(target: Any): Boolean = MessageDispatcher.register(target)

        /** Unsubscribes target. */
        fun b(target: Any): Boolean = MessageDispatcher.removeObserver(target)

        /** Posts message to every subscriber of its class. */
        fun a(message: Marker) = MessageDispatcher.post(message)
    }
}
