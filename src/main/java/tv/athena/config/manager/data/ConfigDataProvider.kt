/*
 * Keeps the key/value configuration of one bssCode and moves it through a status machine.
 * Construction reads the local cache first, and a cloud request follows whether the cache read
 * succeeds or fails. A successful cloud response is then written back to the cache. Each response
 * overwrites the shared configResponse under a lock. It is diffed against a snapshot of the
 * previous state, and the changed or removed keys are posted as a BssCodeFilter. refreshConfigs
 * starts new work only from STATE_ROM or after a cloud attempt has finished, and it throttles
 * repeated calls.
 */
package tv.athena.config.manager.data

import android.os.SystemClock
import androidx.annotation.IntDef
import com.bytedance.bdtracker.RefreshConfigEvent
import com.bytedance.bdtracker.Sly
import com.bytedance.bdtracker.BssCodeFilter
import tv.athena.annotation.MessageBinding
import tv.athena.klog.api.KLog
import tv.athena.util.TimeUtils
import java.util.Arrays
import java.util.LinkedList
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Config配置管理类
 */
class ConfigDataProvider(val bssCode: String, private var statusListener: ConfigUpdateListener?) {

    private var lastRefreshTime: Long = 0
    private val configResponse: ConfigResponse = ConfigResponse()

    @Status
    private var status = STATE_ROM


    //扩展字段，后续客户端有新增加的字段，在此增加
    private var extraParams: Map<String, String>? = null


    private var configJson = ""

    private val cacheSource: ConfigSource = ConfigCacheSource()

    private val cloudSource: ConfigSource = NetworkConfigSource()


    /**
     * 状态枚举
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        STATE_ROM,
        STATE_FETCH_CACHE,
        STATE_CACHE_SUCCESS,
        STATE_FETCH_CACHE_FAILED,
        STATE_FETCH_CLOUD,
        STATE_CLOUD_SUCCESS,
        STATE_CLOUD_FAILED
    )
    annotation class Status


    /**
     * 加载本地缓存配置
     */
    private fun requestCacheConfig() {
        KLog.i(AC_TAG, "request Cache config Start: $bssCode")

        // The status is assigned directly instead of through setStatus, so the listener is not
        // told when a fetch starts.
        status = STATE_FETCH_CACHE
        val cacheRequest = ConfigRequest().apply {
            bssCode = this@ConfigDataProvider.bssCode
            bssVersion = 0
            extendInfo = configJson
            extraParams = this@ConfigDataProvider.extraParams
        }

        cacheSource.getConfigs(cacheRequest, onResponse = {
            updateConfigs(it)
            setStatus(STATE_CACHE_SUCCESS)
            KLog.d(AC_TAG, "request cache config Success: $bssCode ")
            //缓存成功之后继续请求最新配置
            requestCloudConfig("all")
        }, onError = {
            KLog.d(AC_TAG, "request cache config Failed: $bssCode  ${it ?: ""}")
            fallbackToCloudConfig()
        })
    }

    /**
     * 主动查询时，先看下缓存，如果缓存更新成功，直接提示缓存更新；
     * 没有缓存，或者没有更新成功则进入下一步查询cloud；
     * cloud更新成功，进入cache
     */
    fun refreshConfigs() {
        // A call within TimeUtils.Interval.toMillis(1L) of the last accepted refresh is ignored.
        // lastRefreshTime is stamped before the status check, so a call rejected for an in-flight
        // request still restarts this window.
        if (SystemClock.elapsedRealtime() - lastRefreshTime < TimeUtils.Interval.Companion.toMillis(1L)) {
            KLog.i(AC_TAG, "refresh too frequently! ")
            return
        }
        lastRefreshTime = SystemClock.elapsedRealtime()
        val currentStatus: Int = status
        // STATE_ROM takes the cache-then-cloud path, and 5 or 6 goes straight to the cloud.
        // Statuses 1 to 4 mean a request is in flight, so nothing is done. For example, status 6
        // after a failure leads to a new cloud request.
        if (currentStatus == STATE_ROM) {
            requestCacheConfig()
        } else if (currentStatus > STATE_FETCH_CLOUD) {
            requestCloudConfig("all")
        } else {
            KLog.i(AC_TAG, "state invalid! is requesting, Status: $status")
        }
    }

    /**
     * 收到刷新事件时重新拉取配置
     */
    @MessageBinding
    fun onRefreshConfigEvent(refreshConfigEvent: RefreshConfigEvent) {
        KLog.i(AC_TAG, "receive RefreshConfigEvent! ")
        refreshConfigs()
    }


    /**
     * 将所有配置信息查询出来
     */
    val configs: Map<String, String>
        get() = configResponse.configs

    /**
     * 设置请求时携带的扩展信息
     */
    fun setConfigJson(json: String) {
        // Only requests built after this call carry the new value. The cache request started
        // during construction uses the empty default.
        configJson = json
    }


    /**
     * 退到请求线上配置
     */
    private fun fallbackToCloudConfig() {
        setStatus(STATE_FETCH_CACHE_FAILED)
        requestCloudConfig("all")
    }

    /**
     * 最终只允许2种状态 拉到最新配置 或 拉取配置失败
     */
    private fun markCloudFailed() {
        //请求失败时重置刷新时间，允许立即再次刷新
        lastRefreshTime = 0
        setStatus(STATE_CLOUD_FAILED)
    }

    /**
     * 拉取线上配置
     *
     * @param mode 拉取模式, 如 all
     */
    private fun requestCloudConfig(mode: String = "all") {
        KLog.i(AC_TAG, "request cloud config Start: $bssCode Mode: $mode")
        // The version sent is the one from the last response applied to configResponse.
        val versionNo = configResponse.bssVersion

        val cloudRequest = ConfigRequest().apply {
            extendInfo = configJson
            extraParams = this@ConfigDataProvider.extraParams
            bssCode = this@ConfigDataProvider.bssCode
            bssVersion = versionNo
            bssMode = mode
        }
        // As in the cache path, the in-flight status bypasses setStatus and is not reported.
        status = STATE_FETCH_CLOUD

        cloudSource.getConfigs(cloudRequest, onResponse = {
            updateConfigs(it)
            cacheSource.saveResponse(configResponse)
            setStatus(STATE_CLOUD_SUCCESS)
            KLog.d(AC_TAG, "request cloud config Success: $bssCode ")
        }, onError = {
            KLog.d(AC_TAG, "request cloud config Failed: ${it ?: ""}")
            markCloudFailed()
        })
    }

    /**
     * 提示状态到外部
     */
    private fun setStatus(@Status status: Int) {
        // Each call goes to the listener, if one is set, with one of the STATE_ constants.
        this.status = status
        //状态提示给外层
        statusListener?.onStatusChanged(this.status)
    }

    /**
     * 用新的响应覆盖当前配置，并比较配置变化
     */
    @Synchronized
    private fun updateConfigs(response: ConfigResponse) {
        // The old side of the diff is a ConfigResponse built from the current one before any field
        // is overwritten.
        val cloneResponse = ConfigResponse(configResponse)
        configResponse.result = response.result
        configResponse.configs = response.configs
        configResponse.deletes = response.deletes
        configResponse.extendInfo = response.extendInfo
        configResponse.bssCode = response.bssCode
        configResponse.bssMode = response.bssMode
        configResponse.bssVersion = response.bssVersion
        //比较配置变化的地方
        notifyChangedConfigs(cloneResponse, configResponse)
    }

    /**
     * 比较新旧配置，找出发生变化或被删除的key，然后发送变化事件
     */
    @Synchronized
    private fun notifyChangedConfigs(old: ConfigResponse, new: ConfigResponse) {
        val oldMap = old.configs
        val newMap = new.configs

        val changedKeys: MutableList<String> = LinkedList()

        // A key counts as changed when its new value differs from the old one, and this includes
        // keys missing from the old map. For example, old {a=1,b=2} and new {a=1,b=3,c=4} give
        // changedKeys [b, c].
        for ((key, value) in newMap) {
            val oldValue = oldMap[key]
            if (value != oldValue) {
                changedKeys.add(key)
            }
        }

        //旧配置中存在而新配置中不存在的key
        val deleteKeys = oldMap.keys
        // deleteKeys is the key view of old.configs, so removeAll also drops those entries from
        // the old map. For example, old {a,b} and new {a} leave deleteKeys as {b}.
        deleteKeys.removeAll(newMap.keys)
        for (deleteKey in deleteKeys) {
            KLog.i(AC_TAG, " Config Removed! Key %s ", deleteKey)
        }
        changedKeys.addAll(deleteKeys)

        if (changedKeys.isEmpty()) {
            KLog.i(AC_TAG, " Config update! But no configs changed!")
        } else {
            KLog.i(
                AC_TAG,
                "Config update! changedKeys  " + Arrays.toString(changedKeys.toTypedArray())
            )
            // Changed and removed keys are posted together in one list, and nothing is posted when
            // both sets are empty.
            Sly.postMessage(BssCodeFilter(bssCode, changedKeys))
        }
    }

    companion object {
        private const val AC_TAG = "AppConfig"

        /**
         * The numeric order matters, because refreshConfigs treats any value above
         * STATE_FETCH_CLOUD as a finished cloud attempt.
         */
        const val STATE_ROM = 0 // rom
        const val STATE_FETCH_CACHE = 1 // 正在拉取本地缓存, 只会调用一次
        const val STATE_CACHE_SUCCESS = 2 // 本地缓存拉取成功, 只会调用一次
        const val STATE_FETCH_CACHE_FAILED = 3 // 本地缓存拉取失败, 只会调用一次
        const val STATE_FETCH_CLOUD = 4 // 正在拉取服务器配置
        const val STATE_CLOUD_SUCCESS = 5 // 服务器配置拉取成功
        const val STATE_CLOUD_FAILED = 6 // 服务器配置拉取失败
    }

    /**
     * This init block comes after the property initializers in the class body, so both sources and
     * the STATE_ROM status already exist when the first refresh runs.
     */
    init {
        configResponse.bssCode = bssCode

        // The status is still STATE_ROM here, so this first call always begins with the cache
        // read, since lastRefreshTime is 0.
        refreshConfigs()

        // Event subscription happens only after the first load has been started.
        Sly.subscribe(this)
    }

    interface ConfigUpdateListener {
        /**
         * Receives the STATE_ values passed through setStatus.
         */
        fun onStatusChanged(status: Int)
    }
}
