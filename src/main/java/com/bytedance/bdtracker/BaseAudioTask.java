/*
 * Abstract base that only asks each audio task to report its remaining repeat count.
 */
package com.bytedance.bdtracker;

/**
 * A task that plays audio; getRepeatCount tells how many more times it plays (-1: until stopped).
 */
public abstract class BaseAudioTask {
    public abstract int getRepeatCount();
}
