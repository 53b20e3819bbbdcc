/*
 * Wraps one int. The constructor sets it, and readers use the public field directly.
 */
package com.duowan.bi.ebevent;

/**
 * Posted on the bus when the user's own emoticon packages change (created, renamed, images added or
 * removed); the value 1 asks the lists that show them to refresh.
 */
public class IntParamEventI {
    public int value;

    public IntParamEventI(int value) {
        this.value = value;
    }
}
