/*
 * Data holder for one EventBus subscriber method and its delivery options.
 */
package com.bytedance.bdtracker;

import org.greenrobot.eventbus.ThreadMode;

public class SubscriberMethodInfo {
    String methodName;
    ThreadMode threadMode;
    Class<?> eventType;
    int priority;
    boolean sticky;
}
