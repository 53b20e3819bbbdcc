/*
 * Every level method funnels into write, which takes the first Throwable among the args as the
 * cause and formats the others into the message. print then appends the cause's stack trace and
 * writes one entry with Log.println. errorWithDetails joins its details with spaces instead of
 * formatting them. errorWithCause and errorWithThrowable take the cause as a parameter.
 */
package tv.athena.klog.api

import android.util.Log

/**
 * The app's logger; writes to android.util.Log. Messages are format strings when args are given;
 * a Throwable among the args is logged as the cause.
 * Short names: a = error, errorWithDetails = error with a detail, c = info, d = debug, e = error.
 */
object KLog {

    @JvmStatic
    fun verbose(tag: String?, msg: String?, vararg args: Any?) = write(Log.VERBOSE, tag, msg, args)

    @JvmStatic
    fun v(tag: String?, msg: String?, vararg args: Any?) = write(Log.VERBOSE, tag, msg, args)

    @JvmStatic
    fun debug(tag: String?, msg: String?, vararg args: Any?) = write(Log.DEBUG, tag, msg, args)

    @JvmStatic
    fun d(tag: String?, msg: String?, vararg args: Any?) = write(Log.DEBUG, tag, msg, args)

    @JvmStatic
    fun info(tag: String?, msg: String?, vararg args: Any?) = write(Log.INFO, tag, msg, args)

    @JvmStatic
    fun i(tag: String?, msg: String?, vararg args: Any?) = write(Log.INFO, tag, msg, args)

    @JvmStatic
    fun c(tag: String?, msg: String?, vararg args: Any?) = write(Log.INFO, tag, msg, args)

    @JvmStatic
    fun log(tag: String?, msg: String?, vararg args: Any?) = write(Log.INFO, tag, msg, args)

    @JvmStatic
    fun logFormat(tag: String?, msg: String?, vararg args: Any?) = write(Log.INFO, tag, msg, args)

    @JvmStatic
    fun warn(tag: String?, msg: String?, vararg args: Any?) = write(Log.WARN, tag, msg, args)

    @JvmStatic
    fun w(tag: String?, msg: String?, vararg args: Any?) = write(Log.WARN, tag, msg, args)

    @JvmStatic
    fun error(tag: String?, msg: String?, vararg args: Any?) = write(Log.ERROR, tag, msg, args)

    @JvmStatic
    fun e(tag: String?, msg: String?, vararg args: Any?) = write(Log.ERROR, tag, msg, args)

    @JvmStatic
    fun a(tag: String?, msg: String?, vararg args: Any?) = write(Log.ERROR, tag, msg, args)

    /** Error with a detail (a reason string or a cause) that the message does not format in. */
    @JvmStatic
    fun errorWithDetails(tag: String?, msg: String?, vararg details: Any?) {
        // Only the first Throwable becomes the cause; all Throwables, nulls and details with empty
        // text are kept out of the text.
        val cause = details.firstOrNull { it is Throwable } as Throwable?
        val rest = details.filter { it !is Throwable && it != null && it.toString().isNotEmpty() }
        // Example: msg "upload failed" with details ("timeout", null, "", ex) gives "upload failed
        // timeout" followed by ex's trace.
        val text = if (rest.isEmpty()) msg.toString() else msg + " " + rest.joinToString(" ")
        print(Log.ERROR, tag, text, cause)
    }

    /**
     * Args are not searched for a Throwable here, so one passed among them is only a format
     * argument.
     */
    @JvmStatic
    fun errorWithCause(tag: String?, msg: String?, cause: Throwable?, vararg args: Any?) =
        print(Log.ERROR, tag, format(msg, args), cause)

    @JvmStatic
    fun errorWithThrowable(tag: String?, msg: String?, cause: Throwable?, vararg args: Any?) =
        print(Log.ERROR, tag, format(msg, args), cause)

    private fun write(level: Int, tag: String?, msg: String?, args: Array<out Any?>) {
        // Example: e("Net", "id=%s", 7, ex) formats "id=7" with ex as the cause. The cause is
        // removed by identity, so a second Throwable stays a format argument.
        val cause = args.firstOrNull { it is Throwable } as Throwable?
        val formatArgs = if (cause == null) args else args.filter { it !== cause }.toTypedArray()
        print(level, tag, format(msg, formatArgs), cause)
    }

    private fun format(msg: String?, args: Array<out Any?>): String {
        if (msg == null) {
            return "null"
        }
        // With no args the message skips String.format, so a literal % in it cannot throw.
        if (args.isEmpty()) {
            return msg
        }
        return try {
            String.format(msg, *args)
        } catch (e: Exception) {
            // A bad pattern falls back to the message plus the args joined by commas: "x=%d" with
            // ("s", 2) gives "x=%d s, 2".
            msg + " " + args.joinToString(", ")
        }
    }

    private fun print(level: Int, tag: String?, msg: String, cause: Throwable?) {
        val text = if (cause == null) msg else msg + "\n" + Log.getStackTraceString(cause)
        Log.println(level, tag ?: "KLog", text)
    }
}
