/*
 * Front for server-pulled configuration. init stores the bss code, hands baseUrl to the HTTP
 * service as a header, creates the ConfigMgr and registers with EventBus. It must run before any
 * other call touches the lateinit mConfigMgr. Getters read the manager's current map and fall back
 * to caller defaults. Per-key listeners get the current string when a matching BssCodeFilter event
 * arrives.
 */
package tv.athena.config.manager

import com.bytedance.bdtracker.BssCodeFilter
import com.bytedance.bdtracker.ConfigCallback
import com.bytedance.bdtracker.EventBus
import com.bytedance.bdtracker.AxisCenter
import tv.athena.annotation.MessageBinding
import tv.athena.http.api.IHttpService
import tv.athena.klog.api.KLog
import tv.athena.util.JsonParser

import java.util.concurrent.ConcurrentHashMap

/**
 * 管理从服务端拉取的配置信息
 */
object AppConfig {

    private lateinit var mConfigMgr: ConfigMgr

    var bssCode = ""
        private set

    private val listeners = ConcurrentHashMap<String, MutableList<ConfigCallback>>()

    fun init(bssCode: String, baseUrl: String) {
        this.bssCode = bssCode

        AxisCenter.getService(IHttpService::class.java)!!
                .apply {
                    config().addHeader("AppConfig_EnvHost_Key", baseUrl)
                }
        mConfigMgr = ConfigMgr(bssCode)


        EventBus.register(this)
    }


    fun updateConfig(json: String) {
        mConfigMgr.updateJson(json)
    }

    @MessageBinding(scheduler = 0)
    fun onRefreshConfigEvent(changedEvent: BssCodeFilter) {
        KLog.info("AppConfig", "onRefreshConfigEvent")

        // Shares the class lock with addListener, because the per-key lists are plain mutable
        // lists that must not change while being iterated.
        synchronized(AppConfig::class.java) {
            listeners.keys.forEach { key ->
                if (changedEvent.matches(bssCode, key)) {
                    listeners[key]?.forEach {
                        // Each callback gets the current value, or an empty string if the key is
                        // absent.
                        it.onConfig(getString(key, ""))
                    }
                }
            }
        }
    }

    /**
     * 使用前提：只有 key 对应的配置发生变化，才会返回
     */
    fun addListener(key: String, callBack: ConfigCallback) {
        synchronized(AppConfig::class.java) {
            // Duplicates are kept, so a callback added twice is called twice.
            if (listeners[key] == null) {
                listeners[key] = mutableListOf<ConfigCallback>().apply { add(callBack) }
            } else {
                listeners[key]?.add(callBack)
            }
        }
    }

    fun getString(key: String, defVal: String): String {
        return mConfigMgr.getConfigs()[key] ?: defVal
    }

    fun <T> getObject(key: String, clazz: Class<T>, o: T?): T? {
        // An absent key returns o without parsing, and a parse failure is logged and also returns
        // o.
        val value = mConfigMgr.getConfigs()[key] ?: return o
        return try {
            JsonParser.fromJson(value, clazz)
        } catch (e: Exception) {
            KLog.error("AppConfig", "Json Syntax Eception: $key", e)
            o
        }
    }

    fun <T> getObject(key: String, clazz: Class<T>): T? {
        return getObject(key, clazz, null)
    }

    fun getLong(key: String, l: Long): Long {
        return try {
            getString(key, "").toLong()
        } catch (e: Throwable) {
            l
        }
    }

    fun getInt(key: String, i: Int): Int {
        return try {
            getString(key, "").toInt()
        } catch (e: Throwable) {
            i
        }
    }

    fun getBoolean(key: String, i: Boolean): Boolean {
        return try {
            // Any positive integer counts as true: "1" gives true, "0" gives false, and "true"
            // fails to parse, so i is returned.
            getString(key, "").toInt() > 0
        } catch (e: Throwable) {
            i
        }
    }
}
