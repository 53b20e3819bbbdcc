package com.bytedance.bdtracker;

/**
 * Single-method contract taking a Recycler and the next value, returning a T.
 */
public interface ValueReducer<T> {
	public T reduce(Recycler<T> recycler, T next);
}
