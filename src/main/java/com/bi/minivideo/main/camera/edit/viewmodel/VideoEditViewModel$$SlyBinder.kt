/*
 * Connects a VideoEditViewModel to a MessageDispatcher: messages() declares a single subscription,
 * to ExposeEvent, and handlerMessage passes each message whose obj is an ExposeEvent to the
 * model's onExposeEvent.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import android.os.Message
import com.bi.baseapi.service.expose.ExposeEvent
import com.bytedance.bdtracker.MessageDispatcher
import java.lang.ref.WeakReference

class `VideoEditViewModel$$SlyBinder` internal constructor(model: VideoEditViewModel, private val messageDispatcher: MessageDispatcher) : MessageDispatcher.MessageBinder {


    /**
     * The model is held weakly, so registering this binder does not keep the view model alive.
     */
    private val target: WeakReference<VideoEditViewModel> = WeakReference(model)

    override fun handlerMessage(message: Message) {
        // Once the model has been garbage-collected, incoming messages are silently dropped.
        val model = target.get() ?: return
        val ob = message.obj
        // Messages carrying any other payload type are ignored.
        if (ob is ExposeEvent) {
            model.onExposeEvent(ob)
        }
    }

    override fun messages(): ArrayList<MessageDispatcher.MessageConfig> {
        val messages = ArrayList<MessageDispatcher.MessageConfig>()
        messages.add(MessageDispatcher.MessageConfig(ExposeEvent::class.java, true, false, 0L))
        return messages
    }

}
