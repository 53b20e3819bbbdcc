/*
 * Subscribes a music edit fragment to the message dispatcher and relays matching messages to it
 * without keeping it alive. messages() declares the single payload type to receive. handlerMessage
 * later checks the held reference and the payload type before calling the fragment.
 */
package com.bi.minivideo.main.camera.edit

import android.os.Message

import com.bi.baseapi.music.service.IntValueHolder
import com.bytedance.bdtracker.MessageDispatcher
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Forwards dispatched music prepare-state messages to the fragment.
 */

class `MusicEditFragment$$SlyBinder` internal constructor(
    fragment: MusicEditFragment,
    messageDispatcher: MessageDispatcher
) : MessageDispatcher.MessageBinder {
    private val messageDispatcher: MessageDispatcher = messageDispatcher
    /**
     * Held weakly so a destroyed fragment can be garbage collected; handlerMessage then gets null
     * and returns without doing anything.
     */
    private val target: WeakReference<MusicEditFragment> = WeakReference(fragment)
    override fun messages(): ArrayList<MessageDispatcher.MessageConfig> {
        val methodQueueList = ArrayList<MessageDispatcher.MessageConfig>()
        // Registers for IntValueHolder (the music prepare state) only; other message payloads reach
        // handlerMessage and are dropped.
        methodQueueList.add(MessageDispatcher.MessageConfig(IntValueHolder::class.java, true, false, 0L))

        return methodQueueList
    }

    override fun handlerMessage(msg: Message) {
        val fragment = target.get()
        if (null == fragment) {
            return
        }
        val obj = msg.obj
        when (obj) {
            is IntValueHolder -> fragment!!.onMusicPrepareState(obj)
            else -> {
            }
        }
    }
}
