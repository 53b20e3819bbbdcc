/*
 * Forwards dispatcher messages to SmallVideoPrepareManager: messages() binds NetWorkEvent, and
 * handlerMessage passes any message whose obj is a NetWorkEvent to onNetwrokEvent.
 */
package com.video.yplayer.player

import android.os.Message
import com.bi.basesdk.netmonitor.NetWorkEvent
import com.bytedance.bdtracker.MessageDispatcher
import java.lang.ref.WeakReference

// MessageDispatcher.MessageBinder 的静态代理类
class `SmallVideoPrepareManager$$SlyBinder` internal constructor(
    owner: SmallVideoPrepareManager,// 实现目标对象
    private val messageDispatcher: MessageDispatcher
) : MessageDispatcher.MessageBinder {

    /**
     * Held weakly so this binder does not keep the manager reachable.
     */
    private val target: WeakReference<SmallVideoPrepareManager> = WeakReference(owner)

    override fun handlerMessage(msg: Message) {
        // Once the manager is collected, messages are dropped.
        val manager = target.get() ?: return
        // Objects of any other type fall through and are ignored.
        when (msg.obj) {
            is NetWorkEvent -> manager.onNetwrokEvent(msg.obj as NetWorkEvent)

        }
    }


    // 绑定消息
    override fun messages(): ArrayList<MessageDispatcher.MessageConfig> {
        val messages = ArrayList<MessageDispatcher.MessageConfig>()
        // Only this one config is returned, so NetWorkEvent is the only bound message type.
        messages.add(
            MessageDispatcher.MessageConfig(
                NetWorkEvent::class.java,
                true,
                false,
                0L
            )
        )
        return messages
    }
}
