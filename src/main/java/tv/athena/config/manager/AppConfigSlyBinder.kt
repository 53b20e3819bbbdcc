/*
 * Routes dispatched messages to AppConfig. messages() declares BssCodeFilter as the one subscribed
 * type, and handlerMessage forwards such message objects to onRefreshConfigEvent.
 */
package tv.athena.config.manager

import android.os.Message
import com.bytedance.bdtracker.BssCodeFilter
import com.bytedance.bdtracker.MessageDispatcher
import java.lang.ref.WeakReference

class `AppConfig$$SlyBinder`(config: AppConfig, private val messageDispatcher: MessageDispatcher): MessageDispatcher.MessageBinder {
    /**
     * Held weakly, so once the reference is cleared, messages are silently dropped.
     */
    private val target = WeakReference(config)
    override fun handlerMessage(message: Message) {
        val config = target.get() ?: return
        val obj = message.obj
        if (obj is BssCodeFilter) {
            config.onRefreshConfigEvent(obj)
        }
    }

    override fun messages(): ArrayList<MessageDispatcher.MessageConfig> {
        val list = ArrayList<MessageDispatcher.MessageConfig>()
        list.add(MessageDispatcher.MessageConfig(BssCodeFilter::class.java, true, false, 0L))
        return list
    }
}
