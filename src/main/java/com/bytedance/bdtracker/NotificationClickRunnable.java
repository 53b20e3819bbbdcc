/*
 * When run, reports a clicked notification message to the dispatcher's receiver, together with the
 * dispatcher's context.
 */
package com.bytedance.bdtracker;

/**
 * 通知点击回调
 */
final class NotificationClickRunnable implements Runnable {

    final NotificationMessage message;
    final PushMessageDispatcher manager;

    NotificationClickRunnable(PushMessageDispatcher manager, NotificationMessage message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public final void run() {
        manager.receiver.onNotificationMessageClicked(manager.context, this.message);
    }
}
