/*
 * Persists each bss code's ConfigResponse as a Java-serialized object in
 * config/config_<bssCode>.dat under the app data dir. getConfigs reads that file on a
 * CoroutinesTask and reports through onResponse or onError, and saveResponse writes it on another
 * task. Both need RuntimeInfo.sAppContext set, since getCacheFile dereferences it with !!.
 */
package tv.athena.config.manager.data

import android.content.Context
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo
import tv.athena.util.StorageUtils
import tv.athena.util.taskexecutor.CoroutinesTask

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class ConfigCacheSource : ConfigSource {

    companion object {

        val tag = "ConfigCacheSource"

        private const val fileNameFormat = "config_%s.dat"
    }

    private fun readCache(bssCode: String): ConfigResponse? {
        val file = getCacheFile(bssCode)
        var objectInputStream: ObjectInputStream

        // Nullable, so if opening the file throws, finally has nothing to close.
        var fileInputStream: FileInputStream? = null
        return try {
            fileInputStream = FileInputStream(file)
            objectInputStream = ObjectInputStream(fileInputStream)
            val response = objectInputStream.readObject() as ConfigResponse
            response

        } catch (e: IOException) {
            // A missing file or corrupt stream is logged and yields null, which getConfigs reports
            // as a "cache is null" error.
            KLog.info("config", "readCache error $e")
            null
        } finally {
            fileInputStream?.close()
        }
    }

    override fun getConfigs(request: ConfigRequest, onResponse: (ConfigResponse) -> Unit, onError: ((Throwable?) -> Unit)?) {
        try {
            CoroutinesTask { readCache(request.bssCode) }
                    .setResponseHandler {
                        if (this == null) {
                            onError?.invoke(Exception("cache is null"))
                        } else {
                            onResponse.invoke(this)
                        }
                    }
                    .setErrorHandler {
                        onError?.invoke(this)
                    }
                    .run()

        } catch (e: Exception) {
            // Reports exceptions thrown synchronously while building or starting the task.
            onError?.invoke(e)
        }
    }

    private fun writeCache(configResponse: ConfigResponse) {
        val file = getCacheFile(configResponse.bssCode)
        var objectOutputStream: ObjectOutputStream? = null
        var fileOutputStream: FileOutputStream? = null

        try {
            fileOutputStream = FileOutputStream(file)
            objectOutputStream = ObjectOutputStream(fileOutputStream)
            // Replaces any earlier cache for the same bss code, since FileOutputStream truncates
            // the file.
            objectOutputStream.writeObject(configResponse)

        } catch (e: FileNotFoundException) {
            KLog.info("config", "saveCache error $e")

        } finally {
            fileOutputStream?.close()
            objectOutputStream?.close()
        }
    }

    override fun saveResponse(response: ConfigResponse) {
        // Write failures reaching this handler are only logged, and the caller is not told.
        CoroutinesTask { writeCache(response) }
                .setErrorHandler {
                    KLog.error(tag, "", this)
                }
                .run()
    }

    private fun getCacheFile(bssCode: String): File {
        val context: Context = RuntimeInfo.sAppContext!!
        return File(StorageUtils.getDataDir(context), "config")
                .apply {
                    // Creates the config folder on first use so the output stream can create a
                    // file inside it.
                    if (!exists()) {
                        mkdirs()
                    }
                }
                .run {
                    // For bss code "abc" this gives config/config_abc.dat.
                    File(this, String.format(fileNameFormat, bssCode))
                }
    }

}
