package tv.athena.config.manager.data

import android.os.Message
import com.bytedance.bdtracker.be1
import com.bytedance.bdtracker.le1
import java.lang.ref.WeakReference

class `ConfigDataProvider$$SlyBinder` internal constructor(
    configDataProvider: ConfigDataProvider, messageDispatcher: le1
): le1.b {

    private var messageDispatcher: le1
    private var target : WeakReference<ConfigDataProvider>

    init {
        // Weak reference keeps the binder from holding the provider alive; messages after
        // collection are dropped.
        this.target = WeakReference(configDataProvider)
        this.messageDispatcher = messageDispatcher
    }

    override fun handlerMessage(msg: Message) {
        val configDataProvider = target.get() ?: return
        val message = msg.obj
        if (message is be1) {
            configDataProvider.onRefreshConfigEvent(message)
        }
    }

    override fun messages(): ArrayList<le1.a> {
        val messageConfigList = ArrayList<le1.a>()
        // Subscribes only to be1; any other payload reaching handlerMessage is ignored.
        messageConfigList.add(le1.a(be1::class.java, true, false, 0L))

        return messageConfigList
    }
}
