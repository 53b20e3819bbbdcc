/*
 * Connects the message dispatcher to one ConfigDataProvider. It declares a subscription to
 * RefreshConfigEvent, and on each matching message it calls the provider's onRefreshConfigEvent.
 */
package tv.athena.config.manager.data

import android.os.Message
import com.bytedance.bdtracker.RefreshConfigEvent
import com.bytedance.bdtracker.MessageDispatcher
import java.lang.ref.WeakReference

class `ConfigDataProvider$$SlyBinder` internal constructor(
    configDataProvider: ConfigDataProvider, messageDispatcher: MessageDispatcher
): MessageDispatcher.MessageBinder {

    private var messageDispatcher: MessageDispatcher
    /**
     * The provider is held weakly, so this binder does not keep it alive.
     */
    private var target : WeakReference<ConfigDataProvider>

    init {
        this.target = WeakReference(configDataProvider)
        this.messageDispatcher = messageDispatcher
    }

    override fun handlerMessage(msg: Message) {
        // Once the provider has been collected, every incoming message is dropped without any
        // effect.
        val configDataProvider = target.get() ?: return
        val message = msg.obj
        if (message is RefreshConfigEvent) {
            configDataProvider.onRefreshConfigEvent(message)
        }
    }

    override fun messages(): ArrayList<MessageDispatcher.MessageConfig> {
        val messageConfigList = ArrayList<MessageDispatcher.MessageConfig>()
        // Subscribes only to RefreshConfigEvent; any other payload reaching handlerMessage is ignored.
        messageConfigList.add(MessageDispatcher.MessageConfig(RefreshConfigEvent::class.java, true, false, 0L))

        return messageConfigList
    }
}
