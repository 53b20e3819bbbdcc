/*
 * Concrete subclass of the abstract AlertEvent, adding nothing, so an event can be built directly.
 */
package com.bi.basesdk.core.alertmonitor;

public class SimpleAlertEvent extends AlertEvent {}
