/*
 * Routes dispatched messages to a MusicStoreTypeFragment according to the runtime type of each
 * message payload. The dispatcher reads messages() to learn which payload classes to deliver. It
 * then calls handlerMessage, which resolves the fragment through a weak reference and forwards the
 * payload to the matching fragment method.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import com.bi.baseapi.user.UserAvatarLoader;
import com.bi.baseapi.user.UserRoleHandler;
import com.bytedance.bdtracker.MessageDispatcher;
import com.bytedance.bdtracker.MusicStoreInfoErrorEvent;
import com.bytedance.bdtracker.MusicStoreInfoDataEvent;
import com.bytedance.bdtracker.MusicInfoStateEvent;
import com.bytedance.bdtracker.PlayStateChangeEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Sly MessageHandler
 */

public class MusicStoreTypeFragment$$SlyBinder implements MessageDispatcher.MessageBinder {
	/**
	 * Weak so the binder never keeps the fragment alive; it is cleared once the fragment is
	 * garbage-collected.
	 */
	private WeakReference<MusicStoreTypeFragment> target;
	private MessageDispatcher messageDispatcher;

	MusicStoreTypeFragment$$SlyBinder (MusicStoreTypeFragment host, MessageDispatcher dispatcher) {
		this.target = new WeakReference<>(host);
		this.messageDispatcher = dispatcher;
	}

	@Override
	public void handlerMessage(Message o) {
		MusicStoreTypeFragment host = this.target.get();
		// With the fragment gone there is no receiver, so the message is dropped without error.
		if (host == null) {
			return;
		}
		// These are independent ifs, not else-if, so a payload that is an instance of several
		// listed types reaches every matching method.
		if (o.obj instanceof MusicCollectEvent) {
			host.onMusicCollectionEvent((MusicCollectEvent) o.obj);
		}
		if (o.obj instanceof PlayStateChangeEvent) {
			host.resetMusicPlayState((PlayStateChangeEvent) o.obj);
		}
		if (o.obj instanceof MusicStoreInfoDataEvent) {
			host.onRequestMusicStoreInfoData((MusicStoreInfoDataEvent) o.obj);
		}
		if (o.obj instanceof MusicStoreInfoErrorEvent) {
			host.onMusicStoreInfoDataError((MusicStoreInfoErrorEvent) o.obj);
		}
		if (o.obj instanceof UserAvatarLoader) {
			host.onLogout((UserAvatarLoader) o.obj);
		}
		if (o.obj instanceof UserRoleHandler) {
			host.onLoginSuccess((UserRoleHandler) o.obj);
		}
		if (o.obj instanceof MusicInfoStateEvent) {
			host.refreshMuiscInfoState((MusicInfoStateEvent) o.obj);
		}
	}

	/**
	 * Registration list for the dispatcher; each class here has a branch in handlerMessage, so
	 * adding a payload type needs both.
	 */
	@Override
	public ArrayList<MessageDispatcher.MessageConfig> messages() {
		ArrayList<MessageDispatcher.MessageConfig> methodHandElement = new ArrayList<>();
		methodHandElement.add(new MessageDispatcher.MessageConfig(MusicCollectEvent.class, true, false, 0));
		methodHandElement.add(new MessageDispatcher.MessageConfig(PlayStateChangeEvent.class, true, false, 0));
		methodHandElement.add(new MessageDispatcher.MessageConfig(MusicStoreInfoDataEvent.class, true, false, 0));
		methodHandElement.add(new MessageDispatcher.MessageConfig(MusicStoreInfoErrorEvent.class, true, false, 0));
		methodHandElement.add(new MessageDispatcher.MessageConfig(UserAvatarLoader.class, true, false, 0));
		methodHandElement.add(new MessageDispatcher.MessageConfig(UserRoleHandler.class, true, false, 0));
		// The only entry whose two boolean flags differ from the others; its receiver is also the
		// only method annotated with a scheduler value.
		methodHandElement.add(new MessageDispatcher.MessageConfig(MusicInfoStateEvent.class, false, true, 0));
		return methodHandElement;
	}
}
