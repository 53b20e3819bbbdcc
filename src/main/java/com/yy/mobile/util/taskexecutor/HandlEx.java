/*
 * Android Handler that carries a name, which each constructor sets and toString prints; the looper
 * and callback arguments go straight to the matching Handler constructor.
 */
package com.yy.mobile.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;

public class HandlEx extends Handler {
	private String mName;

	/**
	 * Without a looper argument, Handler binds to the calling thread's looper.
	 */
	public HandlEx(String name) {
		setName(name);
	}

	public HandlEx(String name, Callback callback) {
		super(callback);
		setName(name);
	}

	public HandlEx(String name, Looper looper) {
		super(looper);
		setName(name);
	}

	public HandlEx(String name, Looper looper, Callback callback) {
		super(looper, callback);
		setName(name);
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	@Override
	public String toString() {
		return "HandlerEx (" + mName + ") {}";
	}
}
