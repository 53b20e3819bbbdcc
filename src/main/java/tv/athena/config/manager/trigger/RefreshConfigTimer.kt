/*
 * Schedules a repeating alarm that broadcasts the config-refresh action, which
 * RefreshConfigReceiver turns into a refresh event. The first start call runs setup once, a second
 * later, on a CoroutinesTask. Setup sets the alarm and then listens on refresh_interval_time,
 * rebuilding the alarm whenever that key changes.
 */
package tv.athena.config.manager.trigger

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.bytedance.bdtracker.ConfigCallback

import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo
import tv.athena.util.TimeUtil
import tv.athena.util.taskexecutor.CoroutinesTask

/**
 * 配置更新定时器默认6小时,请在app config 中配置.
 */
class RefreshConfigTimer {
    /**
     * Set by the first start call, so later calls do nothing.
     */
    private var started = false
    /**
     * This fixed code, with the same action, makes each call produce a PendingIntent matching the
     * same alarm.
     */
    private val requestCode = 11112222


    fun start() {
        if (!started) {
            started = true
            initAsync()
        }
    }

    private fun registerConfigListener() {
        KLog.info("AppConfig", "register Key %s Changed Event! ", "refresh_interval_time")
        AppConfig.addListener("refresh_interval_time", object : ConfigCallback {
            override fun onConfig(valuse: String) {
                KLog.info("AppConfig", "Key %s Changed! ", "refresh_interval_time")
                scheduleRefresh()
            }
        })
    }

    /**
     * 更新检测时间
     */
    private fun scheduleRefresh() {
        RuntimeInfo.sAppContext?.let {
            setRepeatingAlarm(it)
        }
    }

    @SuppressLint("CheckResult")
    private fun initAsync() {
        CoroutinesTask({
            scheduleRefresh()
            registerConfigListener()
        }).runDelay(1000)
    }

    private fun setRepeatingAlarm(context: Context) {
        KLog.info("AppConfig", "set repeating refresh config Alarm  ")
        val intent = Intent("action.com.duowan.config.refresh")
        val pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The value is in seconds, defaulting to 6 hours (21600 s); times 1000 gives 21,600,000
        // ms.
        val interval = AppConfig.getLong("refresh_interval_time", TimeUtil.Hours.toSeconds(6L)) * 1000
        // Clears the earlier alarm before registering again with the current interval.
        alarmManager.cancel(pendingIntent)
        // The first broadcast is due immediately.
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), interval, pendingIntent)

    }

}
