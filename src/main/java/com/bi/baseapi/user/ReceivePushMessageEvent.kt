/*
 * Wraps one PushMessage as an event; two events are equal, and hash alike, exactly when their
 * wrapped messages are equal.
 */
package com.bi.baseapi.user

class ReceivePushMessageEvent(private val data: PushMessage) {
    override fun equals(other: Any?): Boolean {
        if (this === (other)) return true
        if (other !is ReceivePushMessageEvent) return false

        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        return data.hashCode()
    }

    override fun toString(): String {
        return "ReceivePushMessageEvent(data=$data)"
    }
}
