/*
 * Wraps another RequestBody to report upload progress. It passes the length and type through from
 * that body and counts bytes as they flow through a forwarding sink.
 */
package tv.athena.http

import android.util.Log
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink
import tv.athena.http.api.callback.IProgressListener

internal class ProgressRequestBody(private val requestBody: RequestBody, val progressListener: IProgressListener?) : RequestBody() {
    override fun contentLength(): Long {
        return this.requestBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return this.requestBody.contentType()
    }

    /**
     * The wrapped body writes through a buffer over the counting sink, and the flush pushes the
     * last buffered bytes through so the final progress report is made.
     */
    override fun writeTo(sink: BufferedSink) {
        val bufferedSink = Okio.buffer(this.wrapSink(sink))

        this.requestBody.writeTo(bufferedSink)
        bufferedSink.flush()

    }

    private fun wrapSink(sink: Sink): Sink {
        return object : ForwardingSink(sink) {
            private var totalBytesWritten: Long = 0L
            private var contentLength: Long = 0L

            @Throws(IOException::class)
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                if (this.contentLength == 0L) {
                    this.contentLength = this@ProgressRequestBody.contentLength()
                    Log.d("ProgressRequestBody", "ProgressRequestBody contentLength : " + this.contentLength)
                }

                this.totalBytesWritten += byteCount
                val listener = this@ProgressRequestBody.progressListener
                if (listener != null) {
                    listener.onProgress(this.contentLength, this.totalBytesWritten)
                }

            }
        }
    }
}
