/*
 * Delivers dispatcher messages to a CountDownComponent. messages() registers interest in
 * GuideShowEvent, and handlerMessage passes any message whose payload is such an event to the
 * component's onGuideShow. The component is held only weakly, so the binder never keeps it alive.
 */
package com.bi.minivideo.main.camera.record.countdown;

import android.os.Message;

import com.bytedance.bdtracker.MessageDispatcher;
import com.bytedance.bdtracker.GuideShowEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CountDownComponent$$SlyBinder implements MessageDispatcher.MessageBinder {

	private WeakReference<CountDownComponent> target;
	private MessageDispatcher messageDispatcher;

	CountDownComponent$$SlyBinder(CountDownComponent target, MessageDispatcher messageDispatcher) {
		this.target = new WeakReference<>(target);
		this.messageDispatcher = messageDispatcher;
	}

	@Override
	public void handlerMessage(Message msg) {
		CountDownComponent target = this.target.get();
		// Once the component has been collected, each message is dropped without effect.
		if (target == null) {
			return;
		}
		if (msg.obj instanceof GuideShowEvent) {
			target.onGuideShow((GuideShowEvent) msg.obj);
		}
	}

	@Override
	public ArrayList<MessageDispatcher.MessageConfig> messages() {
		ArrayList<MessageDispatcher.MessageConfig> messageConfigList = new ArrayList<>();
		messageConfigList.add(new MessageDispatcher.MessageConfig(GuideShowEvent.class, true, false, 0L));
		return messageConfigList;
	}
}
