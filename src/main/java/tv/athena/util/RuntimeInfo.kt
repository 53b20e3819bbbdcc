/*
 * init fills every field in one pass and returns the object, so isDebuggable can be chained after
 * it to override the manifest flag. The fields are plain statics, so reads before init see the
 * defaults, and sAppContext throws until init runs.
 */
package tv.athena.util

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Process
import java.io.File

/**
 * What the app knows about itself at run time: the application context, whether it is a
 * debuggable build, the package and the process it runs in. The application sets it with
 * init(context) in onCreate, before anything reads it.
 */
object RuntimeInfo {

    /** The application context. */
    @JvmStatic
    lateinit var sAppContext: Context

    /** True for a debuggable build. */
    @JvmField
    var sIsDebuggable: Boolean = false

    @JvmField
    var sPackageName: String = ""

    @JvmField
    var sProcessName: String = ""

    /** True in the process named after the package (the main process). */
    @JvmField
    var sIsMainProcess: Boolean = true

    @JvmStatic
    fun init(context: Context): RuntimeInfo {
        // Without an application context, the given context is kept.
        val app = context.applicationContext ?: context
        sAppContext = app
        sPackageName = app.packageName
        sIsDebuggable = (app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        // When no process name can be read, the package name is used, so the process counts as
        // main.
        sProcessName = currentProcessName() ?: sPackageName
        // Example: package "com.example.app" running as "com.example.app:push" is not the main
        // process.
        sIsMainProcess = sProcessName == sPackageName
        return this
    }

    /** Overrides the debug flag read from the manifest. */
    @JvmStatic
    fun isDebuggable(debuggable: Boolean): RuntimeInfo {
        sIsDebuggable = debuggable
        return this
    }

    private fun currentProcessName(): String? {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName()
        }
        return try {
            // cmdline holds the name padded with NUL bytes; the trim drops those bytes and any
            // spaces.
            File("/proc/" + Process.myPid() + "/cmdline").readText().trim { it <= ' ' }
        } catch (e: Exception) {
            null
        }
    }
}
