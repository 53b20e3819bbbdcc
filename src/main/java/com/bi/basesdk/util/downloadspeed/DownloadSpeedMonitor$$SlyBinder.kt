/*
 * Routes NetWorkEvent messages from MessageDispatcher to DownloadSpeedMonitor.onNetworkChanged.
 * NetWorkEvent is the only message type listed in messages(). The monitor is referenced weakly, so
 * the binder does not keep it alive. A message is ignored when the monitor is gone or when its
 * object is not a NetWorkEvent.
 */
package com.bi.basesdk.util.downloadspeed

import android.os.Message
import com.bi.basesdk.netmonitor.NetWorkEvent
import com.bytedance.bdtracker.MessageDispatcher
import java.lang.ref.WeakReference
import java.util.ArrayList

class `DownloadSpeedMonitor$$SlyBinder`(activity: DownloadSpeedMonitor, private val messageDispatcher: MessageDispatcher) : MessageDispatcher.MessageBinder {


    private val target: WeakReference<DownloadSpeedMonitor> = WeakReference(activity)

    override fun messages(): ArrayList<MessageDispatcher.MessageConfig> {
        return arrayListOf(
                MessageDispatcher.MessageConfig(NetWorkEvent::class.java, true, false, 0L)
        )
    }

    override fun handlerMessage(msg: Message) {
        val activity = target.get() ?: return
        when (msg.obj) {
            is NetWorkEvent -> activity.onNetworkChanged(msg.obj as NetWorkEvent)
        }
    }
}
