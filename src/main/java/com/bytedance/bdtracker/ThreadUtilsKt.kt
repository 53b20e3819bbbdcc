/*
 * Builds a thread that runs block, applying only the options that were given, and starts it unless
 * start is false.
 */
package com.bytedance.bdtracker

fun newThread(start: Boolean = true, daemon: Boolean = false, contextClassLoader: ClassLoader? = null, name: String? = null, priority: Int = -1, block: () -> Unit): Thread {
    val thread = object: Thread() {
        override fun run() {
            block()
        }
    }
    if (daemon) thread.isDaemon = true

    // The priority is set only when positive; the default of -1 keeps the inherited priority.
    if (priority > 0) thread.priority = priority

    if (name != null) thread.name = name

    if (contextClassLoader != null) thread.contextClassLoader = contextClassLoader

    if (start) thread.start()

    return thread
}
