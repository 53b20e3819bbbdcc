/*
 * Routes dispatcher messages to BottomBeautyMainFragment. It declares one message type,
 * FilterItemAddEvent, and forwards each such message to onFilterItemAdd while the fragment is
 * still reachable.
 */
package com.bi.minivideo.main.camera.record.beauty

import android.os.Message
import com.bytedance.bdtracker.FilterItemAddEvent
import com.bytedance.bdtracker.MessageDispatcher
import java.lang.ref.WeakReference

class `BottomBeautyMainFragment$$SlyBinder` internal constructor(fragment: BottomBeautyMainFragment,
                                                    private val messageDispatcher: MessageDispatcher)
    : MessageDispatcher.MessageBinder {

    /**
     * A weak reference keeps the binder from holding the fragment alive; once the fragment is
     * collected, messages are ignored.
     */
    private val target: WeakReference<BottomBeautyMainFragment?> = WeakReference(fragment)

    override fun handlerMessage(msg: Message) {
        target.get()?.let {
            // Matched on the message payload's runtime type, so payloads of other types are
            // ignored.
            when(msg.obj) {
                is FilterItemAddEvent -> {
                    val event = msg.obj
                    if (event is FilterItemAddEvent) {
                        it.onFilterItemAdd(event)
                    }
                }
            }

        }
    }

    override fun messages(): ArrayList<MessageDispatcher.MessageConfig> {
        return ArrayList<MessageDispatcher.MessageConfig>().apply {
            // This is the only subscription, so FilterItemAddEvent is the only message delivered
            // here.
            add(MessageDispatcher.MessageConfig(FilterItemAddEvent::class.java, true, false, 0))
        }
    }
}
