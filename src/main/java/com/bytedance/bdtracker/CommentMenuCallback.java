package com.bytedance.bdtracker;

/**
 * Marker interface with no members of its own.
 */
public interface CommentMenuCallback {
}
