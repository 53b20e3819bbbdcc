package com.bytedance.bdtracker;

/*
 * Stand-in for the media engine's audio transcoder (minified name go0), which can't be had here
 * (an audio engine SDK). The music photo album makes one lazily for converting the picked music;
 * nothing in the app calls it beyond creating it, so the stand-in has no members.
 */
public class go0 {

    public go0() {
    }
}
