/*
 * Delivers dispatcher messages to a GameExpressionViewDelegate. GameItemSelectedEvent payloads go
 * to onSelectGameExpressionItem, ChangeExpressionEvent payloads to onChangeExpression and
 * CancelExpressionEvent payloads to onCancelGameExpression. messages() registers those three
 * types, and handlerMessage tests each type in turn. The delegate is held weakly, so once it has
 * been collected every message is dropped.
 */
package com.bi.minivideo.main.camera.record.delegate;

import android.os.Message;

import com.bytedance.bdtracker.GameItemSelectedEvent;
import com.bytedance.bdtracker.CancelExpressionEvent;
import com.bytedance.bdtracker.ChangeExpressionEvent;
import com.bytedance.bdtracker.MessageDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GameExpressionViewDelegate$$SlyBinder implements MessageDispatcher.MessageBinder {

	private WeakReference<GameExpressionViewDelegate> target;
	private MessageDispatcher messageDispatcher;

	GameExpressionViewDelegate$$SlyBinder(GameExpressionViewDelegate target, MessageDispatcher messageDispatcher) {
		this.target = new WeakReference<>(target);
		this.messageDispatcher = messageDispatcher;
	}

	@Override
	public void handlerMessage(Message msg) {
		GameExpressionViewDelegate target = this.target.get();
		if (target == null) {
			return;
		}
		// Each type has its own if rather than an else-if, so a payload matching more than one
		// type would reach every matching handler in this order.
		if (msg.obj instanceof GameItemSelectedEvent) {
			target.onSelectGameExpressionItem((GameItemSelectedEvent) msg.obj);
		}
		if (msg.obj instanceof ChangeExpressionEvent) {
			target.onChangeExpression((ChangeExpressionEvent) msg.obj);
		}
		if (msg.obj instanceof CancelExpressionEvent) {
			target.onCancelGameExpression((CancelExpressionEvent) msg.obj);
		}
	}

	@Override
	public ArrayList<MessageDispatcher.MessageConfig> messages() {
		ArrayList<MessageDispatcher.MessageConfig> messageConfigList = new ArrayList<>();
		messageConfigList.add(new MessageDispatcher.MessageConfig(GameItemSelectedEvent.class, true, false, 0L));
		// The selection event is registered with different flags from the change and cancel
		// events, which share the same pair.
		messageConfigList.add(new MessageDispatcher.MessageConfig(ChangeExpressionEvent.class, false, true, 0L));
		messageConfigList.add(new MessageDispatcher.MessageConfig(CancelExpressionEvent.class, false, true, 0L));
		return messageConfigList;
	}
}
