/*
 * Event type with no fields; an instance carries only its class.
 */
package com.duowan.bi.ebevent;

public class PingEvent {
}
