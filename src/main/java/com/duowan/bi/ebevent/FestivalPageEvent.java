package com.duowan.bi.ebevent;

/**
 * Posted to open the festival bundle page.
 */
public class FestivalPageEvent {
}
