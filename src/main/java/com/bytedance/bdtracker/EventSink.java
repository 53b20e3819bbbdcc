/*
 * Both methods do nothing, so subclasses can override only the event they handle.
 */
package com.bytedance.bdtracker;

public class EventSink {
    public void onEventCode(int eventCode) {
    }

    public void onEventData(EffectData.DataBean data) {
    }
}
