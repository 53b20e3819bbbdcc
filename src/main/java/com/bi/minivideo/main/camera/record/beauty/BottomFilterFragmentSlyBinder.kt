/*
 * Routes dispatcher messages to a BottomFilterFragment. messages() declares the single event type
 * wanted, and handlerMessage passes each FilterItemAddEvent payload to onFilterItemAdd. The
 * fragment is held through a WeakReference, so a message that arrives after the fragment has been
 * collected is dropped.
 */
package com.bi.minivideo.main.camera.record.beauty

import android.os.Message
import com.bytedance.bdtracker.FilterItemAddEvent
import com.bytedance.bdtracker.MessageDispatcher
import java.lang.ref.WeakReference
import java.util.ArrayList

class `BottomFilterFragment$$SlyBinder` internal constructor(target: BottomFilterFragment, messageDispatcher: MessageDispatcher) : MessageDispatcher.MessageBinder {
    private val target: WeakReference<BottomFilterFragment> = WeakReference(target)
    private val messageDispatcher: MessageDispatcher = messageDispatcher



    override fun handlerMessage(msg: Message) {
        val target = target.get() ?: return
        // Payloads of any other type are ignored.
        if (msg.obj is FilterItemAddEvent) {
            target.onFilterItemAdd(msg.obj as FilterItemAddEvent)
        }
    }

    override fun messages(): ArrayList<MessageDispatcher.MessageConfig> {
        val list = ArrayList<MessageDispatcher.MessageConfig>()
        // Subscribes to FilterItemAddEvent messages only; the extra arguments are passed as given.
        list.add(MessageDispatcher.MessageConfig(FilterItemAddEvent::class.java, true, false, 0.toLong()))
        return list
    }
}
