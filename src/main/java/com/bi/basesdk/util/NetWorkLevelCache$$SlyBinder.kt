/*
 * Routes NetWorkEvent messages from MessageDispatcher to NetWorkLevelCache.onNetworkEvent. It
 * declares NetWorkEvent as its only message type in messages(). It holds its target through a
 * WeakReference, so the binder does not keep the cache alive. A message is dropped when the target
 * is gone or when its object is not a NetWorkEvent.
 */
package com.bi.basesdk.util

import android.os.Message
import com.bi.basesdk.netmonitor.NetWorkEvent
import com.bytedance.bdtracker.MessageDispatcher
import java.lang.ref.WeakReference
import java.util.ArrayList

class `NetWorkLevelCache$$SlyBinder`(activity: NetWorkLevelCache, private val messageDispatcher: MessageDispatcher) : MessageDispatcher.MessageBinder {


    private val target: WeakReference<NetWorkLevelCache> = WeakReference(activity)

    override fun messages(): ArrayList<MessageDispatcher.MessageConfig> {
        return arrayListOf(
                MessageDispatcher.MessageConfig(NetWorkEvent::class.java, true, false, 0L)
        )
    }

    override fun handlerMessage(msg: Message) {
        val activity = target.get() ?: return
        when (msg.obj) {
            is NetWorkEvent -> activity.onNetworkEvent(msg.obj as NetWorkEvent)
        }
    }
}
