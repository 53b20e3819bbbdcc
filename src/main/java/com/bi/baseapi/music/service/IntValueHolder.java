package com.bi.baseapi.music.service;

import com.bytedance.bdtracker.Marker;

/**
 * Immutable holder that carries one int as a Marker value.
 */
public class IntValueHolder implements Marker{
    public final int value;

	public IntValueHolder(int value) {
		this.value = value;
	}
}
