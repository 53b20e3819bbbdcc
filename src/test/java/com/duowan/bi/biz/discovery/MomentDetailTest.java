/*
 * Robolectric tests open the moment detail page by id through NavigationUtils against a local
 * StubServer. One checks that the moment, its author and its comments show, with a favoured
 * comment listed before newer ones. The other checks that an id the server has no moment for
 * closes the page. The open helper captures the intent that a plain host activity would start,
 * then builds the detail activity from it.
 */
package com.duowan.bi.biz.discovery;

import static com.duowan.bi.biz.discovery.CommunityTabTest.text;
import static com.duowan.bi.biz.discovery.CommunityTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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

/** The moment detail page, opened by id as the comment pages open it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MomentDetailTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    /**
     * Fails right away if the navigation helper starts anything other than MomentDetailActivity.
     */
    private MomentDetailActivity open(long momentId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The same call the comment pages use, so this covers their route into the page.
        NavigationUtils.openMomentDetail(host, 0, momentId);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MomentDetailActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MomentDetailActivity.class, started).setup().get();
    }

    @Test
    public void detailShowsTheMomentWithItsCommentsFromTheServer() throws Exception {
        MomentDetailActivity activity = open(101L);
        View root = activity.getWindow().getDecorView();
        // "Saved it" is the comment listed last, so it shows only once the whole detail has been
        // bound.
        waitFor(() -> text(root).contains("Saved it"));

        // The page's content must have come from the server's detail call.
        assertTrue(server.wupCalls().contains("zbui.getMomentDetail"));
        String shown = text(root);
        assertTrue(shown, shown.contains("First meme of the day"));
        assertTrue(shown, shown.contains("Alice"));
        // 5001 has a favour, so it is listed as a hot comment before the newest ones.
        assertTrue(shown, shown.indexOf("Ha, nice one") < shown.indexOf("Saved it"));
    }

    @Test
    public void detailOfAMomentThatIsGoneClosesThePage() throws Exception {
        MomentDetailActivity activity = open(999L);
        // Polls isFinishing as the condition. The page is expected to close itself after the
        // failed lookup.
        waitFor(activity::isFinishing);

        assertTrue(server.wupCalls().contains("zbui.getMomentDetail"));
        // Asserted again because waitFor returns on timeout without failing.
        assertTrue(activity.isFinishing());
    }
}
