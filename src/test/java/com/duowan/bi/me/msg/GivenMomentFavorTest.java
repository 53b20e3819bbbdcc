/*
 * Checks the favoured-moments list reached from the me tab for Bob, uid 1002, whom setUp stores as
 * logged in. The test opens BiMainActivity on the tab, clicks the favoured entry, and builds
 * GivenMomentFavorActivity from the started intent. It waits for the list to fill from StubServer,
 * then checks that only the moment Bob favoured appears. tearDown clears the login and the WUP
 * listener before restoring the app's HTTP setting and stopping the server.
 */
package com.duowan.bi.me.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.me.GivenMomentFavorActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.wup.Wup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** "Moments I liked" from the me tab, for the signed-in Bob, who favoured Alice's moment 101. */
@RunWith(RobolectricTestRunner.class)
public class GivenMomentFavorTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        UserProfile bob = new UserProfile();
        bob.tId = new UserId();
        bob.tId.lUid = 1002L;
        bob.tId.sCredit = "credit-1002";
        bob.tId.sAccessToken = "token-1002";
        bob.tBase = new UserBase();
        bob.tBase.sNickname = "Bob";
        // Saving the login in setUp means the main activity starts already signed in as Bob.
        assertTrue(UserModel.saveLogin(bob, UserModel.LoginType.PHONE));
    }

    @After
    public void tearDown() {
        UserModel.clearLogin();
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void listsOnlyTheMomentsTheUserFavoured() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_me");
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
        // One idle lets the tab settle before the click; the entry is found through the activity,
        // whose view tree holds the tab's view.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.given_favor_ll).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(GivenMomentFavorActivity.class.getName(), started.getComponent().getClassName());
        View root = Robolectric.buildActivity(GivenMomentFavorActivity.class, started).setup().get()
                .getWindow().getDecorView();

        // The list fills after the server reply is posted, so the screen text is polled until the
        // favoured title shows.
        waitFor(() -> MessageCentreTest.text(root).contains("First meme of the day"));
        String shown = MessageCentreTest.text(root);
        // The whole screen text is the assertion message, so a failure shows what was listed.
        assertTrue(shown, shown.contains("First meme of the day"));
        // Titles of moments Bob did not favour must not appear.
        assertFalse(shown, shown.contains("A cat video still"));
        assertFalse(shown, shown.contains("Weekend stickers"));
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Twenty-second deadline with 20 ms sleeps; it returns on timeout without failing, leaving
        // that to the asserts, and idles once more to apply late posts.
        while (System.currentTimeMillis() < end && !cond.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
