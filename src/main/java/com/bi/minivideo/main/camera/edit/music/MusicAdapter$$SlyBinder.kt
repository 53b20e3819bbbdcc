/*
 * Forwards dispatched messages to a MusicAdapter that it holds only weakly. messages() declares
 * the two payload types it accepts, and handlerMessage checks message.obj against each type and
 * calls the matching adapter method.
 */
package com.bi.minivideo.main.camera.edit.music

import android.os.Message
import com.bi.baseapi.music.service.IntValueHolder
import com.bi.baseapi.music.service.MusicStoreInfoHolder
import com.bytedance.bdtracker.MessageDispatcher
import java.lang.ref.WeakReference

class `MusicAdapter$$SlyBinder`(adapter : MusicAdapter,
                            private val messageDispatcher: MessageDispatcher) : MessageDispatcher.MessageBinder {

    private val target: WeakReference<MusicAdapter> = WeakReference(adapter)

    override fun handlerMessage(message: Message) {
        val adapter = target.get()
        // Once the weak reference has been cleared, every message is dropped without effect.
        adapter?:return

        // The two type checks are independent, so a payload matching neither type is ignored.
        if (message.obj is MusicStoreInfoHolder) {
            adapter.refreshMusicDownloadState(message.obj as MusicStoreInfoHolder)
        }

        if (message.obj is IntValueHolder) {
            adapter.onMusicPrepareState(message.obj as IntValueHolder)
        }
    }

    override fun messages(): ArrayList<MessageDispatcher.MessageConfig> {
        val list = ArrayList<MessageDispatcher.MessageConfig>()
        list.add(MessageDispatcher.MessageConfig(MusicStoreInfoHolder::class.java, true, false, 0))
        list.add(MessageDispatcher.MessageConfig(IntValueHolder::class.java, true, false, 0))
        return list
    }


}
