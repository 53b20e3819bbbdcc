/*
 * cancel does nothing for a null job, and cancelling twice has no further effect.
 */
package tv.athena.util.taskexecutor

import kotlinx.coroutines.experimental.Job

/**
 * A started CoroutinesTask; cancel stops it if it has not finished (job is null when the
 * launch failed).
 */
class CoroutinesJob(private val job: Job?) {
    fun cancel() {
        job?.cancel()
    }
}
