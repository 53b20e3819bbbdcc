/*
 * Receives every player event in one callback, as a Message whose what code picks the event.
 */
package com.zalsaza.player.widget;

import android.os.Message;

/**
 * Listener of a video view's player. message.what tells the event: 1 buffering started,
 * 2 buffering ended, 3 prepared, 4 playback completed, 5 buffering progress, 6 seek completed,
 * 7 playing, -1 error.
 */
public interface MediaPlayerListener {
    void notify(Message message);
}
