/*
 * Crash configuration whose withTags returns an ICrashConfig, so calls can be chained.
 */
package tv.athena.crash.api

interface ICrashConfig {

    fun withTags(tags: List<String>): ICrashConfig

}
