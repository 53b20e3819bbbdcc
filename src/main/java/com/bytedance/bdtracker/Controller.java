/*
 * Handle with a single method for stopping a media job that is already running.
 */
package com.bytedance.bdtracker;

/**
 * A running media job (transcode, snapshot capture) that can be stopped.
 */
public interface Controller {

    void cancel();
}
