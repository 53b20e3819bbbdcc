/*
 * Turns a broadcast with the config-refresh action into a RefreshConfigEvent posted through Sly;
 * every received intent is logged first.
 */
package tv.athena.config.manager.trigger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.bytedance.bdtracker.RefreshConfigEvent
import com.bytedance.bdtracker.Sly

import tv.athena.klog.api.KLog

/**
 * 更新配置广播接收器
 */
class RefreshConfigReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        KLog.info("AppConfig", "Receive intent: $intent")
        // This string matches the action that RefreshConfigTimer puts on its alarm intent.
        if (intent.action == "action.com.duowan.config.refresh") {
            Sly.postMessage(RefreshConfigEvent())
        }
    }
}
