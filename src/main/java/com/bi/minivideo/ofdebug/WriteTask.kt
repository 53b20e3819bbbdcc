/*
 * Sends message to OfDebugClient's socket as UTF-8 and flushes. Both message and the stream must
 * be set before run, and I/O errors are only logged.
 */
package com.bi.minivideo.ofdebug

import com.yy.mobile.util.log.MLog
import java.io.IOException

internal class WriteTask : Runnable {
    var message: String? = null

    override fun run() {
        try {
            OfDebugClient.outputStream!!.write(message!!.toByteArray(Charsets.UTF_8))
            OfDebugClient.outputStream!!.flush()
        } catch (e: IOException) {
            MLog.error(OfDebugClient.tag, "error when write stream", e)
        }
    }
}
