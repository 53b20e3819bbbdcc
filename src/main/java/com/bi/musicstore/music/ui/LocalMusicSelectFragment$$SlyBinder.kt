/*
 * Routes dispatched messages to a LocalMusicSelectFragment. messages() lists the three event
 * classes the binder subscribes to, and handlerMessage checks the payload's type and calls the
 * matching fragment method. The fragment is held weakly, so once it has been collected, incoming
 * messages are dropped.
 */
package com.bi.musicstore.music.ui

import android.os.Message
import com.bytedance.bdtracker.LocalMusicListEvent
import com.bytedance.bdtracker.MessageDispatcher
import com.bytedance.bdtracker.MessageDispatcher.MessageBinder
import com.bytedance.bdtracker.MessageDispatcher.MessageConfig
import com.bytedance.bdtracker.PlayStateChangeEvent
import com.bytedance.bdtracker.MusicInfoStateEvent
import java.lang.ref.WeakReference

class `LocalMusicSelectFragment$$SlyBinder`(
    fragment: LocalMusicSelectFragment,
    private val messageDispatcher: MessageDispatcher
) : MessageBinder {

    /**
     * A weak reference keeps the binder from holding the fragment in memory; get() returns null
     * after the fragment is collected.
     */
    private val target: WeakReference<LocalMusicSelectFragment> = WeakReference(fragment)

    override fun handlerMessage(message: Message) {
        val fragment = target.get() ?: return
        // Each type check is separate, so a payload of any other type is ignored.
        if (message.obj is LocalMusicListEvent) {
            fragment.onRequestLocalMusicList(message.obj as LocalMusicListEvent)
        }
        if (message.obj is PlayStateChangeEvent) {
            fragment.resetMusicPlayState(message.obj as PlayStateChangeEvent)
        }
        if (message.obj is MusicInfoStateEvent) {
            fragment.refreshMusicInfoState(message.obj as MusicInfoStateEvent)
        }
    }

    override fun messages(): ArrayList<MessageConfig> {
        val configs: ArrayList<MessageConfig> = ArrayList()
        MessageConfig(
            LocalMusicListEvent::class.java,
            true,
            false,
            0
        ).run {
            configs.add(this)
        }
        MessageConfig(
            PlayStateChangeEvent::class.java,
            true,
            false,
            0
        ).run {
            configs.add(this)
        }
        // MusicInfoStateEvent is registered with its two boolean flags the other way round from
        // the first two events; the last argument is 0 for all three.
        MessageConfig(
            MusicInfoStateEvent::class.java,
            false,
            true,
            0
        ).run {
            configs.add(this)
        }
        return configs
    }
}
