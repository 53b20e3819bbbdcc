/*
 * A process-wide publish/subscribe bus that matches observers to messages through binder classes
 * looked up by name at run time. subscribe walks the observer's class chain, builds each binder
 * with the observer and this dispatcher, and stores one weakly held Subscription per
 * MessageConfig. postMessage scans those subscriptions, matches the message by isInstance, and
 * runs the binder on the main looper, on a two-thread daemon scheduler or on the posting thread.
 * Observers that were garbage collected are dropped lazily by postMessage and unSubscribe, and the
 * private constructor leaves the companion's INSTANCE as the one shared dispatcher.
 */
package com.bytedance.bdtracker

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import java.lang.ref.WeakReference
import java.lang.reflect.Constructor
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * The message bus (Sly). subscribe(target) builds the generated "<TargetClass>$$SlyBinder" of the
 * target's class and of each superclass that has one, and registers each binder by the message
 * classes its messages() lists. post(message) hands the message to every binder registered for
 * its class (or a supertype), on the thread and after the delay that the binder's
 * MessageConfig asks for.
 */
class MessageDispatcher private constructor() {

    /**
     * A generated dispatch table: handlerMessage receives the posted object in Message.obj.
     */
    interface MessageBinder {
        fun handlerMessage(message: Message)

        fun messages(): ArrayList<MessageConfig>
    }

    /**
     * @param clazz the message class handled
     * @param mainThread deliver on the main thread (@MessageBinding scheduler 0)
     * @param backgroundThread deliver on a background thread (@MessageBinding scheduler 2);
     * with neither flag the message is delivered on the posting thread
     * @param delay milliseconds to wait before delivery
     */
    class MessageConfig(
        val clazz: Class<*>,
        val mainThread: Boolean,
        val backgroundThread: Boolean,
        val delay: Long
    )

    /**
     * One (observer, binder, config) triple: a binder listing three message classes yields three
     * subscriptions, each with its own weak reference, so the bus never keeps an observer alive.
     */
    private class Subscription(
        val observer: WeakReference<Any>,
        val binder: MessageBinder,
        val config: MessageConfig
    )

    /**
     * Copy-on-write, so postMessage iterates a snapshot without locking while subscribe and
     * unSubscribe change the list, and removing entries inside that loop does not break iteration.
     */
    private val subscriptions = CopyOnWriteArrayList<Subscription>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private val background: ScheduledExecutorService by lazy {
        // Created only on first use; daemon threads do not keep the process alive, and at most two
        // deliveries run at once.
        Executors.newScheduledThreadPool(2) { r -> Thread(r, "MessageDispatcher").apply { isDaemon = true } }
    }

    @Synchronized
    fun subscribe(observer: Any): Boolean {
        // Checked before scanning, so subscribing the same object twice returns false and adds no
        // duplicate entries.
        if (contains(observer)) {
            return false
        }
        var found = false
        var clazz: Class<*>? = observer.javaClass
        // Stops at Object; a class and its superclass can each contribute a binder, and the
        // observer counts as subscribed if any of them has one.
        while (clazz != null && clazz != Any::class.java) {
            val binder = createBinder(clazz, observer)
            if (binder != null) {
                found = true
                for (config in binder.messages()) {
                    subscriptions.add(Subscription(WeakReference(observer), binder, config))
                }
            }
            clazz = clazz.superclass
        }
        if (!found) {
            Log.w(TAG, "subscribe: no SlyBinder for " + observer.javaClass.name)
        }
        return found
    }

    @Synchronized
    fun unSubscribe(observer: Any): Boolean {
        // Also sweeps every subscription whose observer was collected, so the call cleans up even
        // when the given observer was never subscribed.
        val removed = subscriptions.filter { val o = it.observer.get(); o == null || o === observer }
        subscriptions.removeAll(removed)
        // True only if the given observer itself had entries; removing only dead ones returns
        // false.
        return removed.any { it.observer.get() === observer }
    }

    fun contains(observer: Any): Boolean = subscriptions.any { it.observer.get() === observer }

    fun postMessage(message: Any) {
        for (sub in subscriptions) {
            if (!sub.config.clazz.isInstance(message)) {
                continue
            }
            // Dead entries are removed as they are met, and only among those whose message class
            // matches.
            if (sub.observer.get() == null) {
                subscriptions.remove(sub)
                continue
            }
            val task = Runnable {
                val msg = Message.obtain()
                msg.obj = message
                // Catching here keeps one failing binder from stopping delivery to the remaining
                // subscriptions when delivery runs synchronously.
                try {
                    sub.binder.handlerMessage(msg)
                } catch (e: Exception) {
                    Log.e(TAG, "handlerMessage failed for " + message.javaClass.name, e)
                }
            }
            val delay = sub.config.delay
            when {
                // On the main thread with no delay the binder runs right away inside postMessage;
                // otherwise the task is queued on the main handler.
                sub.config.mainThread ->
                    if (delay <= 0 && Looper.myLooper() == Looper.getMainLooper()) task.run()
                    else mainHandler.postDelayed(task, if (delay > 0) delay else 0)
                sub.config.backgroundThread -> background.schedule(task, if (delay > 0) delay else 0, TimeUnit.MILLISECONDS)
                // With neither thread flag, a positive delay still goes to the background
                // scheduler, while no delay runs on the caller's thread.
                delay > 0 -> background.schedule(task, delay, TimeUnit.MILLISECONDS)
                else -> task.run()
            }
        }
    }

    private fun createBinder(clazz: Class<*>, observer: Any): MessageBinder? {
        val binderClass = try {
            Class.forName(clazz.name + "\$\$SlyBinder")
        } catch (e: ClassNotFoundException) {
            return null
        }
        return try {
            // The binder must declare a two-argument constructor, which gets the observer and this
            // dispatcher; if none exists, first throws and the catch below returns null.
            val constructor = binderClass.declaredConstructors.first { it.parameterTypes.size == 2 }
                as Constructor<*>
            // Allows the constructor to be non-public.
            constructor.isAccessible = true
            constructor.newInstance(observer, this) as MessageBinder
        } catch (e: Exception) {
            Log.e(TAG, "create " + binderClass.name + " failed", e)
            null
        }
    }

    companion object {
        private const val TAG = "MessageDispatcher"

        @JvmStatic
        val INSTANCE = MessageDispatcher()

        /** Subscribes the observer; false when it was already subscribed or has no binder. */
        @JvmStatic
        fun register(observer: Any): Boolean = INSTANCE.subscribe(observer)

        @JvmStatic
        fun post(message: Marker) = INSTANCE.postMessage(message)

        @JvmStatic
        fun removeObserver(observer: Any): Boolean = INSTANCE.unSubscribe(observer)

        @JvmStatic
        fun hasObserver(observer: Any): Boolean = INSTANCE.contains(observer)
    }
}
