package com.bi.baseapi.music.service;

import com.bytedance.bdtracker.me1;

/**
 * Immutable holder that carries one int as a me1 value.
 */
public class IntValueHolder implements me1{
    public final int value;

	public IntValueHolder(int value) {
		this.value = value;
	}
}
