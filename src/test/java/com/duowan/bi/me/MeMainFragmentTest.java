/*
 * Drives the me tab of BiMainActivity under Robolectric against a local StubServer, once with a
 * stored login and once without. Each test stores a login through UserModel or leaves it out,
 * builds the main activity aimed at the tab, and reads the views of the tab's fragment. Server
 * replies arrive as posts on the main looper, so await pumps that looper until the expected text
 * shows. setUp points the app at a fresh server, and tearDown clears the login and undoes that
 * setting before stopping the server.
 */
package com.duowan.bi.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.bdtracker.AppTaskHelper;
import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.account.login.LoginActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** The me tab of the main screen, opened as NavigationUtils.openMainTab opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeMainFragmentTest {

    /**
     * Started fresh for each test; the wupCalls it records are how the tests check which requests
     * went out.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // pointAppAt takes the server itself, so no test depends on which port start(0) produced.
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        // Clearing the stored login keeps it from reaching the next test, whose logged-out case
        // expects no user; the server stops last, after the app no longer points at it.
        UserModel.clearLogin();
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void loggedInUserSeesProfileCountsAndSignInFromTheServer() throws Exception {
        // A login of the seeded user Alice (uid 1001), stored before counts were known.
        UserProfile stored = new UserProfile();
        stored.tId = new UserId();
        stored.tId.lUid = 1001L;
        stored.tId.sCredit = "credit-1001";
        stored.tId.sAccessToken = "token-1001";
        stored.tBase = new UserBase();
        stored.tBase.sNickname = "Alice";
        // saveLogin must report success, otherwise the tab would open logged out and every later
        // check would fail for that reason instead.
        assertTrue(UserModel.saveLogin(stored, UserModel.LoginType.PHONE));
        // She signs in for the day through the app's own sign-in task.
        AtomicBoolean signed = new AtomicBoolean();
        // The callback's return value is not used here; signed only records whether a non-null
        // result came back, so a failed sign-in leaves it false and the assertTrue below fails.
        AppTaskHelper.fetchLevelTask(1, result -> {
            signed.set(result != null);
            return null;
        });
        // await does not fail on timeout by itself, which is why an assertion follows.
        await(signed::get);
        assertTrue(signed.get());

        View page = openMeTab();
        TextView signIn = page.findViewById(R.id.sign_in);
        // The sign-in label changes only after the sign-in state reply is posted back, so it is
        // polled rather than read right after setup.
        await(() -> "已签到".equals(signIn.getText().toString()));
        assertEquals("已签到", signIn.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.to_login_ll).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.user_info_ll).getVisibility());
        // The Biu number comes from the stored uid 1001, so it is there before any reply arrives.
        assertEquals("Biu号：1001", text(page, R.id.user_bi_id_tv));

        // Showing the tab, the first time too, fetches the profile and the message counts.
        await(() -> "1".equals(text(page, R.id.fans_num_tv)) && "2".equals(text(page, R.id.moment_info_num)));
        // Both counts reaching their values shows that the profile and message-count replies were
        // applied; only then is the getUserInfo call checked.
        assertTrue(server.wupCalls().contains("zbuser.getUserInfo"));
        assertEquals("Alice", text(page, R.id.tv_user_name));
        // The follow and fan counts come from the server's data for uid 1001, since the stored
        // login had none.
        assertEquals("1", text(page, R.id.follow_num_tv));
        assertEquals("1", text(page, R.id.fans_num_tv));
        // Bob and Carol commented on her moment 101, Bob favoured it, and Carol follows her.
        assertEquals("2", text(page, R.id.moment_info_num));
        assertEquals("1", text(page, R.id.received_like_num));
        assertEquals("1", text(page, R.id.new_fans_num));
        // A zero private-message count is shown as the digit 0, not hidden.
        assertEquals("0", text(page, R.id.private_info_num));
    }

    @Test
    public void loggedOutUserSeesTheLoginEntryAndNoRequestIsSent() throws Exception {
        View page = openMeTab();
        // With no login there is nothing to wait for, so a single idle runs whatever the tab
        // posted; any request started then would already be in wupCalls.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, page.findViewById(R.id.to_login_ll).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.user_info_ll).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.comment_info_ll).getVisibility());
        assertEquals("签到", text(page, R.id.sign_in));
        assertFalse(server.wupCalls().contains("zbuser.getUserInfo"));
        assertFalse(server.wupCalls().contains("zbui.getSignInState"));

        // The login entry starts LoginActivity from the main activity, which openMeTab keeps in
        // the activity field.
        page.findViewById(R.id.to_login_tv).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Set by openMeTab and read afterwards to catch the activities the tab starts.
     */
    private BiMainActivity activity;

    private View openMeTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_me");
        // setup runs the activity through create, start, resume and visible, so the tab's fragment
        // is attached and has its view when found by tag.
        activity = Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
        MeMainFragment fragment = (MeMainFragment) activity.getSupportFragmentManager().findFragmentByTag("tab_me");
        // Makes a missing fragment fail here, with a clear message, instead of as a
        // NullPointerException on the first findViewById.
        assertNotNull(fragment);
        return fragment.getView();
    }

    private static String text(View page, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // page lacks it.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Runs the main looper (where the WUP client posts its results) until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Twenty-second deadline; each round idles the main looper so posted results run, then
        // sleeps 10 ms so the network threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle applies anything posted after the condition was last checked; on timeout
        // the method just returns, and the caller's asserts report the failure.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
