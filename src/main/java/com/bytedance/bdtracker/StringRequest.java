/*
 * Network request whose response bytes are decoded into a String, using the charset name that
 * HeaderParser reads from the response. The result is delivered to a listener that cancel clears
 * under a lock, so a response arriving after cancellation is dropped.
 */
package com.bytedance.bdtracker;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import com.bytedance.sdk.adnet.core.Request;
import com.bytedance.sdk.adnet.core.j;
import com.bytedance.sdk.adnet.core.m;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request<String> {
	private final Object lock = new Object();
	@GuardedBy("mLock")
	@Nullable
	private m.a<String> listener;

	public StringRequest(int method, String url, @Nullable m.a<String> listener) {
		super(method, url, listener);
		this.listener = listener;
	}

	@Override
	protected void a(m<String> response) {
		m.a<String> listener;
		synchronized (lock) {
			// The listener is copied under the lock and invoked outside it, so the lock is not
			// held while listener code runs.
			listener = this.listener;
		}
		if (listener != null) {
			listener.a(response);
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		synchronized (lock) {
			listener = null;
		}
	}

	@Override
	protected m<String> a(j response) {
		String parsed;
		try {
			parsed = new String(response.b, HeaderParser.parseCharset(response.c));
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset name falls back to decoding with the platform default
			// charset.
			parsed = new String(response.b);
		}
		return m.a(parsed, HeaderParser.parseCacheHeaders(response));
	}
}
