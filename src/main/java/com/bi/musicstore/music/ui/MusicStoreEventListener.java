/*
 * Interface that declares no methods of its own.
 */
package com.bi.musicstore.music.ui;

public interface MusicStoreEventListener {
}
