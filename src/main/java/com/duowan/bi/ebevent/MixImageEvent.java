package com.duowan.bi.ebevent;

/**
 * Posted when a mixed image has been made and saved.
 */
public class MixImageEvent {
}
