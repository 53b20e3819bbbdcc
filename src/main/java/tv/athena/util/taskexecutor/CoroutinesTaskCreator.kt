/*
 * Gives Java callers a static create that wraps a function in a CoroutinesTask.
 */
@file:JvmName("CoroutinesTaskCreator")

package tv.athena.util.taskexecutor

import kotlinx.coroutines.experimental.CoroutineScope

fun <T> create(heavyFunction: CoroutineScope.() -> T): CoroutinesTask<T> {
    return CoroutinesTask(heavyFunction)
}
