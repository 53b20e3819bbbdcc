package com.bytedance.bdtracker;

import org.greenrobot.eventbus.SubscriberMethod;

/**
 * 描述一个订阅事件的类
 */
public interface SubscriberInfo {
    /** Class this info was created for. */
    Class<?> getSubscriberClass();

    /** Subscriber methods for this class. */
    SubscriberMethod[] getSubscriberMethods();

    /** Superclass for this info. */
    SubscriberInfo getSuperSubscriberInfo();
}
