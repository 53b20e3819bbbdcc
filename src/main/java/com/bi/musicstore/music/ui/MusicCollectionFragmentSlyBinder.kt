/*
 * Forwards messages from MessageDispatcher to a MusicCollectionFragment held only through a
 * WeakReference, so the binder does not keep the fragment alive. messages() declares the three
 * event classes to deliver, and handlerMessage calls the matching handler by the runtime type of
 * message.obj.
 */
package com.bi.musicstore.music.ui

import android.os.Message

import com.bi.baseapi.user.UserAvatarLoader
import com.bi.baseapi.user.UserRoleHandler
import com.bytedance.bdtracker.MessageDispatcher
import com.bytedance.bdtracker.PlayStateChangeEvent

import java.lang.ref.WeakReference

/*
 * Routes dispatched messages to the fragment's @MessageBinding handlers.
 */
class `MusicCollectionFragment$$SlyBinder` constructor(collectionFragment:MusicCollectionFragment, messageDispatcher: MessageDispatcher) : MessageDispatcher.MessageBinder {
    private val messageDispatcher: MessageDispatcher = messageDispatcher
    private val target: WeakReference<MusicCollectionFragment> = WeakReference(collectionFragment)

    override fun handlerMessage(message: Message) {
        // Once the fragment has been collected, every message is dropped.
        val t: MusicCollectionFragment = target.get() ?: return
        // The checks are separate ifs; an obj of none of the three types does nothing.
        if (message.obj is UserRoleHandler) {
            t.onLoginSuccess(message.obj as UserRoleHandler)
        }
        if (message.obj is UserAvatarLoader) {
            t.onLogout(message.obj as UserAvatarLoader)
        }
        if (message.obj is PlayStateChangeEvent) {
            t.tryStopAllMusic(message.obj as PlayStateChangeEvent)
        }

    }

    /**
     * Lists the same three classes handlerMessage tests, so a new handler needs an entry in both
     * places.
     */
    override fun messages(): ArrayList<MessageDispatcher.MessageConfig> =arrayListOf(MessageDispatcher.MessageConfig(UserRoleHandler::class.java, true, false, 0L), MessageDispatcher.MessageConfig(UserAvatarLoader::class.java, true, false, 0L), MessageDispatcher.MessageConfig(PlayStateChangeEvent::class.java, true, false, 0L))
 }
