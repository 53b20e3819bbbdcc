package tv.athena.http.api.callback

/**
 * Receives progress as bytes written so far out of total bytes.
 */
interface IProgressListener {
    /**
     * Report the http request's progress.
     */
    fun onProgress(written: Long, total: Long)
}
