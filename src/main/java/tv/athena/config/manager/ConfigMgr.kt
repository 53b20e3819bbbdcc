/*
 * Owns the ConfigDataProvider for one bss code and starts a RefreshConfigTimer on construction. It
 * passes the provider's config map and JSON updates through to AppConfig, and retries failed
 * refreshes on provider status.
 */
package tv.athena.config.manager

import tv.athena.config.manager.data.ConfigDataProvider
import tv.athena.config.manager.trigger.RefreshConfigTimer
import tv.athena.klog.api.KLog
import tv.athena.util.taskexecutor.CoroutinesTask

internal class ConfigMgr(private val bssCode: String) : ConfigDataProvider.ConfigUpdateListener {

    private var failCount = 0;
    private var maxRetryCount = 5;

    private val dataProvider = ConfigDataProvider(this.bssCode, this)

    init {
        RefreshConfigTimer().start()
    }

    fun getConfigs() = dataProvider.configs

    fun updateJson(json: String) {
        dataProvider.setConfigJson(json)
    }

    override fun onStatusChanged(result: Int) {
        if (result == 5) {
            failCount = 0;
            KLog.debug("AppConfig", "Config update Success ")
        } else if (result == 6) {
            failCount++
            KLog.debug("AppConfig", "Config update Fail Count: %d ", failCount)
            // The delay is (2 shl failCount) seconds: 4 after the first failure, then 8, 16 and
            // 32. The fifth straight failure schedules no retry until result 5 resets the count.
            if (failCount < maxRetryCount) {
                // 失败后按指数退避延迟重试
                CoroutinesTask { dataProvider.refreshConfigs() }
                        .runDelay((2 shl failCount) * 1000L)
            }
        }
    }


}
