/*
 * Runs a function in a coroutine on a chosen work context, then passes its result to a response
 * handler and any exception to an error handler, each on the UI context. Callers chain the setters
 * first, then call run or runDelay, which return a CoroutinesJob wrapping the launched Job. With
 * no error handler set, the exception is rethrown inside a new coroutine on the UI context.
 */
package tv.athena.util.taskexecutor

import kotlin.coroutines.experimental.CoroutineContext
import kotlin.jvm.JvmField

import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.Unconfined

class CoroutinesTask<T>(
        private val mHeavyFunction: CoroutineScope.() -> T
) {
    companion object {
        @JvmField
        val mainContext: CoroutineContext = UI
        @JvmField
        val unconfinedContext: CoroutineContext = Unconfined
    }

    /**
     * With Unconfined and run(), delay(0) returns at once, so the function runs on the calling
     * thread.
     */
    private var workContext: CoroutineContext = Unconfined
    private var responseHandler: (T.() -> Unit)? = null
    private var errorHandler: (Throwable.() -> Unit)? = null
    /**
     * No setters exist for errorContext or responseContext, so both stay on the UI context.
     */
    private var errorContext: CoroutineContext = mainContext
    private var responseContext: CoroutineContext = mainContext

    fun setWorkContext(contextType: CoroutineContext): CoroutinesTask<T> {
        workContext = contextType
        return this
    }

    fun setResponseHandler(onResponse: T.() -> Unit): CoroutinesTask<T> {
        responseHandler = onResponse;
        return this
    }

    fun setErrorHandler(onError: Throwable.() -> Unit): CoroutinesTask<T> {
        errorHandler = onError
        return this
    }

    fun run(): CoroutinesJob? = runDelay(0L)

    fun runDelay(time: Long): CoroutinesJob? {
        var job: Job? = null
        try {
            job = launch(workContext) {
                // If the job is already cancelled, it stops before the delay and the work.
                if (!isActive) return@launch
                // A cancellation during this delay is thrown outside the inner try, so neither
                // handler sees it.
                delay(time)
                try {
                    val immutableResult = mHeavyFunction.invoke(this)
                    responseHandler?.let {
                        launch(responseContext) {
                            it(immutableResult)
                        }
                    }
                } catch (e: Exception) {
                    // Without an error handler the exception is rethrown on the main context
                    errorHandler.takeIf { it != null }?.let {
                        launch(errorContext) {
                            it.invoke(e)
                        }
                    } ?: launch(mainContext) { throw e }
                }
            }
        } catch (e: Exception) {
            errorHandler.takeIf { it != null }?.let {
                launch(errorContext) { it.invoke(e) }
            } ?: launch(mainContext) { throw e }
        }
        // A CoroutinesJob is returned even when job is null.
        return CoroutinesJob(job)
    }
}
