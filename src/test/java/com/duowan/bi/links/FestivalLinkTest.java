/*
 * Checks in Robolectric that a link opened from the main host activity starts the festival screen.
 * Each test starts a stub server and points the app at it, then builds the host, routes a link
 * through NavigationUtils, waits for a started-activity intent and checks its target. Teardown
 * undoes that wiring.
 */
package com.duowan.bi.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.tool.FestivalSimpleActivity;
import com.duowan.bi.utils.NavigationUtils;
import com.ixtebex.lang.wup.Wup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The festival link: the app's host screen takes the event and opens the festival screen. */
@RunWith(RobolectricTestRunner.class)
public class FestivalLinkTest {

    /**
     * Started fresh before each test and stopped after it, so tests never share one server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        // Clears the Wup listener and restores the app's server setting before stopping the
        // server, so later tests begin from defaults.
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void theFestivalLinkOpensTheFestivalScreenOverTheHost() throws Exception {
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class).setup().get();
        // Drains any intent the host queued during setup, so the intent checked below is the one
        // the link caused.
        shadowOf(main).getNextStartedActivity();
        NavigationUtils.openUrl(main, Screens.LINK + "goto815FestivalPage", 0);
        // Peeking waits without consuming, leaving the intent for the next line to take.
        Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FestivalSimpleActivity.class.getName(), next.getComponent().getClassName());
        // Building the festival activity from the captured intent shows it can start from that
        // intent.
        FestivalSimpleActivity festival = Robolectric.buildActivity(FestivalSimpleActivity.class, next).setup().get();
        assertNotNull(festival);
    }
}
