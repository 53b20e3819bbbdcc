package com.duowan.bi.ebevent;

/**
 * EventBus event without data: the tool pages are to close.
 */
public class CloseToolPageEvent {
}
