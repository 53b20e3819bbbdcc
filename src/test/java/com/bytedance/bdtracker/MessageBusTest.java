/*
 * Exercises Sly's subscribe, postMessage and unSubscribe through a hand-written
 * Listener$$SlyBinder. That binder declares Ping as its one bound event and forwards matching
 * messages to Listener.onPing. The tests read listener.got straight after postMessage without
 * idling any looper, so they depend on delivery having happened by then. Every target subscribed
 * through the subscribe helper is recorded and unsubscribed in tearDown. This matters because
 * Sly.Companion is shared by all tests, and a leftover subscriber would keep receiving later
 * tests' events.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The message bus: Sly subscribes a target through the "$$SlyBinder" class that the
 * annotation processor generates beside it, and delivers posted Marker events to it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBusTest {

    /**
     * The event type named in the binder's MessageConfig.
     */
    static class Ping implements Marker {
        final String text;

        Ping(String text) {
            this.text = text;
        }
    }

    /**
     * A subclass of Ping, used to show that a subclass of a bound event is still delivered.
     */
    static class LoudPing extends Ping {
        LoudPing(String text) {
            super(text);
        }
    }

    /**
     * An event type that no binder lists.
     */
    static class Other implements Marker {
    }

    static class Listener {
        final List<String> got = new ArrayList<>();

        void onPing(Ping ping) {
            got.add(ping.text);
        }
    }

    /** What the processor generates for Listener's @MessageBinding method (main thread, no delay). */
    static class Listener$$SlyBinder implements MessageDispatcher.MessageBinder {
        /**
         * The dispatcher passed to the constructor is not kept; only the target is needed to
         * forward messages.
         */
        private final Listener target;

        Listener$$SlyBinder(Listener target, MessageDispatcher dispatcher) {
            this.target = target;
        }

        @Override
        public void handlerMessage(Message message) {
            // Because of the instanceof check, a LoudPing also reaches onPing, and any message
            // that is not a Ping is dropped even if it is handed here.
            if (message.obj instanceof Ping) {
                target.onPing((Ping) message.obj);
            }
        }

        @Override
        public ArrayList<MessageDispatcher.MessageConfig> messages() {
            ArrayList<MessageDispatcher.MessageConfig> list = new ArrayList<>();
            // The single binding for Ping, with the flags the class comment gives: main thread and
            // no delay.
            list.add(new MessageDispatcher.MessageConfig(Ping.class, true, false, 0L));
            return list;
        }
    }

    /** Has no binder of its own: it is subscribed through its superclass's. */
    static class SubListener extends Listener {
    }

    /**
     * Every target subscribed through subscribe, kept so tearDown can unsubscribe each one.
     */
    private final List<Object> subscribed = new ArrayList<>();

    @After
    public void tearDown() {
        for (Object o : subscribed) {
            Sly.Companion.unSubscribe(o);
        }
    }

    private <T> T subscribe(T target) {
        // subscribe returns true only for a first subscription that found a binder. Asserting it
        // here makes a missing binder fail at once.
        assertTrue(Sly.Companion.subscribe(target));
        subscribed.add(target);
        return target;
    }

    @Test
    public void subscriberReceivesPostedEventsUntilItUnsubscribes() {
        Listener listener = subscribe(new Listener());

        Sly.Companion.postMessage(new Ping("one"));
        Sly.Companion.postMessage(new LoudPing("two"));   // a subclass of the bound event
        Sly.Companion.postMessage(new Other());           // not bound

        // Three posts give two deliveries: Ping and LoudPing reach onPing in posting order, and
        // Other does not.
        assertEquals(2, listener.got.size());
        assertEquals("one", listener.got.get(0));
        assertEquals("two", listener.got.get(1));

        assertTrue(Sly.Companion.unSubscribe(listener));
        Sly.Companion.postMessage(new Ping("three"));
        assertEquals(2, listener.got.size());
        // A second unSubscribe returns false because the listener is no longer subscribed. The
        // call tearDown makes later ignores its result.
        assertFalse(Sly.Companion.unSubscribe(listener));
    }

    @Test
    public void subscribingTwiceDeliversOnceAndTargetsWithoutBinderAreRefused() {
        Listener listener = subscribe(new Listener());
        // A repeat subscription is refused, and so is a plain Object, which has no binder. The
        // single delivery that follows shows the repeat added no second route.
        assertFalse(Sly.Companion.subscribe(listener));
        assertFalse(Sly.Companion.subscribe(new Object()));

        Sly.Companion.postMessage(new Ping("once"));
        assertEquals(1, listener.got.size());
    }

    @Test
    public void subclassIsBoundThroughItsSuperclassBinder() {
        // SubListener has no binder of its own, yet subscribing it must succeed through Listener's
        // binder.
        SubListener listener = subscribe(new SubListener());

        Sly.Companion.postMessage(new Ping("inherited"));

        assertEquals(1, listener.got.size());
        assertTrue(MessageDispatcher.hasObserver(listener));
    }
}
