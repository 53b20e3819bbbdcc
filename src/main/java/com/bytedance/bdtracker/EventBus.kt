/*
 * Static facade that forwards subscribe, broadcast, remove and lookup calls to MessageDispatcher
 * and returns its results unchanged; the private constructor leaves the companion functions as the
 * only way to use it.
 */
package com.bytedance.bdtracker

public class EventBus private constructor() {

    companion object {
        /**
         * 订阅消息
         *
         * @param observer
         */
        fun register(observer: Any): Boolean = MessageDispatcher.register(observer)

        /**
         * 广播消息
         *
         * @param message
         */
        fun post(message: Marker) = MessageDispatcher.post(message)

        /**
         * 删除订阅者
         *
         * @param observer
         */
        fun removeObserver(observer: Any): Boolean = MessageDispatcher.removeObserver(observer)

        /**
         * 包含订阅者
         *
         * @param observer
         */
        fun hasObserver(observer: Any): Boolean = MessageDispatcher.hasObserver(observer)
    }
}
