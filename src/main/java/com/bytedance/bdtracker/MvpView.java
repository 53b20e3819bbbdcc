package com.bytedance.bdtracker;

/**
 * Marks the view side of an MVP screen; a presenter is attached to it only when the host
 * implements this type.
 */
public interface MvpView {
}
