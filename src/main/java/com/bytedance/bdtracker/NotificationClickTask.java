/*
 * Runnable that, when run, hands the owner's context and the stored push message to the owner's
 * listener click callback; listener and context are read at run time, not at construction.
 */
package com.bytedance.bdtracker;

/**
 * simple asynchronous task
 */
final class NotificationClickTask implements Runnable {
    final PushMessage message;
    final NotificationDispatcher owner;

    NotificationClickTask(NotificationDispatcher notificationDispatcher, PushMessage pushMessage) {
        this.owner = notificationDispatcher;
        this.message = pushMessage;
    }

    @Override
    public final void run() {
        owner.listener.onNotificationMessageClicked(owner.context, this.message);
    }
}
