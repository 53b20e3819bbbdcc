/*
 * Forwards LocalVideoRemoveEvent messages from the MessageDispatcher to
 * PhotoLocalFragment.onItemRemove while holding the fragment only weakly. messages() declares the
 * single subscription, and handlerMessage drops any message whose fragment has been collected or
 * whose obj is another type.
 */
package com.bi.minivideo.main.camera.localvideo

import android.os.Message
import com.bytedance.bdtracker.LocalVideoRemoveEvent
import com.bytedance.bdtracker.MessageDispatcher
import java.lang.ref.WeakReference

class `PhotoLocalFragment$$SlyBinder` internal constructor(fragment: PhotoLocalFragment,
                                 private val messageDispatcher: MessageDispatcher) : MessageDispatcher.MessageBinder {

    /**
     * Weak so this binder does not keep a destroyed fragment alive; get() returns null once the
     * fragment is collected.
     */
    private val target: WeakReference<PhotoLocalFragment> = WeakReference(fragment)

    override fun handlerMessage(message: Message) {
        val fragment = target.get()
        if (fragment == null) {
            return
        }

        val obj = message.obj
        if (obj is LocalVideoRemoveEvent) {
            fragment.onItemRemove(obj)
        }
    }

    override fun messages(): ArrayList<MessageDispatcher.MessageConfig> {
        val list = arrayListOf<MessageDispatcher.MessageConfig>()

        // Subscribes onItemRemove to LocalVideoRemoveEvent events; the fragment has only this one handler.
        list.add(MessageDispatcher.MessageConfig(LocalVideoRemoveEvent::class.java, true, false, 0L))
        return list
    }
}
