/*
 * Crash service that creates configs and accepts custom string key-value data.
 */
package tv.athena.crash.api

interface ICrashService {

    fun createConfig(): ICrashConfig

    /*
     * 自定义值
     */
    fun putCustomData(key: String, value: String)

}
