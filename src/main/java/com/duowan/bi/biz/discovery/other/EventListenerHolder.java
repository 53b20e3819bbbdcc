/*
 * Holds a single static MomentEvent listener; the synchronized setter replaces any earlier one and
 * the synchronized getter returns it, possibly null.
 */
package com.duowan.bi.biz.discovery.other;

import com.duowan.bi.ebevent.MomentEvent;

public class EventListenerHolder {
    static MomentEvent eventListener;

    public synchronized static void setEventListener(MomentEvent eventListener) {
        EventListenerHolder.eventListener = eventListener;
    }

    public synchronized static MomentEvent getEventListener() {
        return eventListener;
    }
}
