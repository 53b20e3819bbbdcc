/*
 * Opens moment 101's detail page against a local StubServer, taps the favourers entry, and checks
 * the started list activity. The list must name Bob and not Carol, and the app must have requested
 * getFavorDetail. setUp saves no login, so the page is viewed signed out. tearDown resets the Wup
 * listener and the HTTP redirection before stopping the server.
 */
package com.duowan.bi.biz.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.FavorPeopleListActivity;
import com.duowan.bi.biz.discovery.MomentDetailActivity;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.NavigationUtils;
import com.ixtebex.lang.wup.Wup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/** "Who liked" from a moment's detail page: Bob favoured Alice's moment 101. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FavorPeopleTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // Aims the app at this server's port, which is only known after start.
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void favourersOfTheMomentAreListed() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openMomentDetail(host, 0, 101L);
        MomentDetailActivity detail = Robolectric.buildActivity(MomentDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View root = detail.getWindow().getDecorView();
        // Reuses the package-visible CommentTest.text; the moment's own text means the detail has
        // loaded and the favour entry is bound.
        waitFor(() -> CommentTest.text(root).contains("First meme of the day"));

        root.findViewById(R.id.moment_favor_people).performClick();
        // The tap only records the started intent, which is checked and then built into the list
        // activity by hand.
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(FavorPeopleListActivity.class.getName(), started.getComponent().getClassName());
        // Only the list's recycler view is kept, since the checks read nothing else from that
        // activity.
        View list = Robolectric.buildActivity(FavorPeopleListActivity.class, started).setup().get()
                .findViewById(R.id.recycler_view);
        waitFor(() -> CommentTest.text(list).contains("Bob"));
        assertTrue(CommentTest.text(list), CommentTest.text(list).contains("Bob"));
        // Carol must be absent, so the list cannot simply show every known user.
        assertFalse(CommentTest.text(list), CommentTest.text(list).contains("Carol"));
        assertTrue(server.wupCalls().contains("zbui.getFavorDetail"));
    }

    /**
     * Polls for up to 20 s, idling the main looper every 20 ms; it does not fail on timeout, so
     * the assert that follows reports it.
     */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !cond.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
