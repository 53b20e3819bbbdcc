/*
 * Helpers shared by the link tests. follow starts a screen from a host activity by an in-app link
 * and returns the started intent, and waitFor polls a condition while advancing the main looper.
 * forgetLastTap resets the tap debounce, and text gathers the visible text under a view for
 * assertions. All methods are static and keep no state of their own; forgetLastTap writes a static
 * field of FastClickUtil.
 */
package com.duowan.bi.links;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.bi.utils.NavigationUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the link tests share: following an in-app link, waiting for the main looper, a screen's text. */
final class Screens {

    /**
     * Tests append the action name and its parameters, e.g.
     * "toCommunityTopic&barId=2&barName=Fun".
     */
    static final String LINK = "http://links.example/action?action=";

    private Screens() {
    }

    /** The screen that the app's link handling starts from the host for this link. */
    static Intent follow(Activity host, String link) {
        // getNextStartedActivity takes the intent off the host shadow's queue, so each call
        // consumes one started intent; it returns null if the link started nothing.
        NavigationUtils.openUrl(host, link, 0);
        return shadowOf(host).getNextStartedActivity();
    }

    /** Runs the main looper (and its clock) until the condition holds or 20 s pass. */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // The deadline is 20000 ms of wall time. On timeout the loop just ends without failing, so
        // callers assert the condition again afterwards.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !cond.getAsBoolean()) {
            // idleFor moves the looper's clock 50 ms ahead so delayed posts run; the short sleep
            // gives background threads time to post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // A last idle runs whatever the work that met the condition posted after it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Forgets the last tap that FastClickUtil counted. It keeps that time (SystemClock) in a static
     * field, which outlives a test while Robolectric starts each test's clock anew, so a tap of an
     * earlier test (or the clock's start at 0.1 s) would make this test's first tap look like a
     * second tap within 0.5 s.
     */
    static void forgetLastTap() throws ReflectiveOperationException {
        java.lang.reflect.Field last = com.bi.basesdk.util.FastClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Half of Long.MIN_VALUE lies far before any clock time, and "now minus last" still cannot
        // overflow, as it could with Long.MIN_VALUE itself.
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    /** The text of the visible TextViews under v, one a line. */
    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Invisible and gone views are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add no blank line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
