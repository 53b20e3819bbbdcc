/*
 * Delivers dispatcher messages to an ExpressionViewDelegate. A CancelFaceStickerEvent payload goes
 * to cancelFaceSticker and an ExpressionToggleEvent payload goes to
 * decompressFaceStickerFileSuccess, each type tested separately rather than as alternatives.
 * messages() registers both event types with the dispatcher, and the delegate is held weakly, so
 * messages arriving after it is collected are ignored.
 */
package com.bi.minivideo.main.camera.record.delegate;

import android.os.Message;

import com.bytedance.bdtracker.MessageDispatcher;
import com.bytedance.bdtracker.CancelFaceStickerEvent;
import com.bytedance.bdtracker.ExpressionToggleEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ExpressionViewDelegate$$SlyBinder implements MessageDispatcher.MessageBinder {

	private WeakReference<ExpressionViewDelegate> target;
	private MessageDispatcher messageDispatcher;

	ExpressionViewDelegate$$SlyBinder(ExpressionViewDelegate target, MessageDispatcher messageDispatcher) {
		this.target = new WeakReference<>(target);
		this.messageDispatcher = messageDispatcher;
	}

	@Override
	public void handlerMessage(Message msg) {
		ExpressionViewDelegate target = this.target.get();
		if (target == null) {
			return;
		}
		if (msg.obj instanceof CancelFaceStickerEvent) {
			target.cancelFaceSticker((CancelFaceStickerEvent) msg.obj);
		}
		if (msg.obj instanceof ExpressionToggleEvent) {
			target.decompressFaceStickerFileSuccess((ExpressionToggleEvent) msg.obj);
		}
	}

	@Override
	public ArrayList<MessageDispatcher.MessageConfig> messages() {
		ArrayList<MessageDispatcher.MessageConfig> messageConfigList = new ArrayList<>();
		// The two events are registered with opposite flag pairs, which are passed to
		// MessageConfig unchanged.
		messageConfigList.add(new MessageDispatcher.MessageConfig(CancelFaceStickerEvent.class, false, true, 0L));
		messageConfigList.add(new MessageDispatcher.MessageConfig(ExpressionToggleEvent.class, true, false, 0L));
		return messageConfigList;
	}
}
