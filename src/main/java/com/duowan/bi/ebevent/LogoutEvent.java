package com.duowan.bi.ebevent;

/**
 * Posted when the user logs out, so screens drop the user's data.
 */
public class LogoutEvent {
}
