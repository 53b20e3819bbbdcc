/*
 * Keeps one TCP debug connection and turns the text it receives into parsed commands. connect
 * creates a parser for the debug effect directory and a background HandlerThread that runs
 * ConnectTask. When the connection succeeds, ConnectTask starts a separate ReadLoop thread, which
 * reads until the stream ends. All threads share the socket, streams, state and listener through
 * this object, and WriteTask reads outputStream.
 */
package com.bi.minivideo.ofdebug

import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import com.bytedance.bdtracker.EffectResourceDirs
import com.yy.mobile.util.log.MLog
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.nio.charset.Charset

object OfDebugClient {
    private var socket: Socket? = null
    internal var outputStream: OutputStream? = null
    private var inputStream: InputStream? = null
    private var handlerThread: HandlerThread? = null
    private var thread: Thread? = null
    private var handler: Handler? = null
    private var parser: OfDebugCmdParser? = null
    // 0: stopped, 1: connecting, 2: connected
    private var state = 0
    /**
     * Only one listener is kept: a later setListener call replaces it, and passing null stops
     * delivery.
     */
    private var listener: ((OfDebugEvent) -> Unit)? = null

    internal val tag = "OfDebugClient"

    fun getState(): Int {
        return state
    }

    /**
     * Starts only when state is 0, so calls made while connecting or connected are ignored. Each
     * attempt creates a new parser and a new handler thread.
     */
    fun connect(ip: String) {
        if (state != 0) {
            MLog.warn(tag, "already connecting")
            return
        }
        val effectDir = EffectResourceDirs.getEffectDir() + "/debug"
        parser = OfDebugCmdParser(effectDir)
        MLog.info(tag, "start connect")
        handlerThread = HandlerThread("OfDebugClient", Process.THREAD_PRIORITY_BACKGROUND)
        handlerThread!!.start()
        handler = Handler(handlerThread!!.looper)
        handler!!.post(ConnectTask(ip))
    }

    fun setListener(callback: ((OfDebugEvent) -> Unit)?) {
        listener = callback
    }

    /**
     * Sends an event only when the state actually changes. The listener runs on whichever thread
     * made the call.
     */
    private fun updateState(newState: Int) {
        if (state != newState) {
            state = newState
            listener?.invoke(OfDebugEvent(convertState(newState)))
        }
    }

    /**
     * Listener events swap the two middle codes: internal 1 is reported as 2, internal 2 as 1, and
     * anything else as 0.
     */
    private fun convertState(value: Int): Int {
        val result = when (value) {
            1 -> 2
            2 -> 1
            else -> 0
        }
        return result
    }

    internal class ConnectTask(private val ip: String) : Runnable {
        /**
         * Runs on the handler thread: it tries port 61888 with a 5000 ms timeout. Connect errors
         * are only logged, and isConnected decides the outcome afterwards.
         */
        override fun run() {
            updateState(1)
            socket = Socket()
            try {
                val address = InetAddress.getByName(ip)
                socket!!.connect(InetSocketAddress(address, 61888), 5000)
            } catch (e: SocketTimeoutException) {
                MLog.error(tag, "connect timeout", e)
            } catch (e: IOException) {
                MLog.error(tag, "connect failed", e)
            }
            // State 2 is set before the read thread starts. Every failure path sets state 0 and
            // closes the socket, so connect can be called again.
            if (socket!!.isConnected) {
                try {
                    outputStream = socket!!.getOutputStream()
                    inputStream = socket!!.getInputStream()
                    MLog.info(tag, "connected")
                    updateState(2)
                    thread = Thread(ReadLoop())
                    thread!!.start()
                } catch (e: IOException) {
                    MLog.error(tag, "error when get streams", e)
                    updateState(0)
                    try {
                        socket!!.close()
                    } catch (e1: IOException) {
                        MLog.error(tag, "error when close socket", e1)
                    }
                }
            } else {
                MLog.warn(tag, "connect failed")
                updateState(0)
                try {
                    socket!!.close()
                } catch (e: IOException) {
                    MLog.error(tag, "error when close socket", e)
                }
            }
        }
    }

    internal class ReadLoop : Runnable {
        /**
         * After the stream ends or an I/O error occurs, the socket is closed and the state goes
         * back to 0.
         */
        override fun run() {
            if (state != 2 && socket!!.isConnected) {
                MLog.warn(tag, "not connected")
                return
            }
            try {
                val buffer = ByteArray(65536)
                var line: StringBuilder? = StringBuilder()
                var length: Int
                while (inputStream!!.read(buffer).also { length = it } != -1) {
                    val input = String(buffer, 0, length, Charset.forName("UTF-8"))
                    // split input into ';'-terminated commands
                    val lines = input.split(';')
                    // Example: the chunk "a@1;b@" splits into ["a@1", "b@"]. The first part
                    // completes the pending text and is parsed; the last part is kept as the start
                    // of the next command. A chunk with no ';' is appended whole.
                    if (lines.size <= 1) {
                        // buffer next line
                        line!!.append(input)
                    } else {
                        lines.forEachIndexed { index, s ->
                            if (index != lines.size - 1) {
                                line!!.append(s)
                                val cmd = line.toString()
                                MLog.info(tag, "receive [cmd:%s]", cmd)
                                // A null result, from an unknown name or a rejected file name,
                                // sends no event.
                                val parseResult = parser!!.parse(cmd)
                                if (parseResult != null) {
                                    val event = OfDebugEvent(3)
                                    event.dispatch(parseResult)
                                    listener?.invoke(event)
                                }
                                line = StringBuilder()
                            } else {
                                line!!.append(s)
                            }
                        }
                    }
                }
                MLog.info(tag, "read end")
            } catch (e: IOException) {
                MLog.error(tag, "error when read stream", e)
            }
            try {
                socket!!.close()
            } catch (e: IOException) {
                MLog.error(tag, "error when close socket", e)
            }
            updateState(0)
        }
    }
}
