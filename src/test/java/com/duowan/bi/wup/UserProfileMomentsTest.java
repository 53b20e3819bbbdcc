/*
 * Exercises the profile screen's moment list end to end against a local server started for each
 * test, then checks that a first page loaded once still fills the list when the server is gone.
 * setUp initialises the context holder, starts the server and points the app at it; tearDown
 * undoes each step so no static setting leaks into the next test. Every wait goes through await,
 * which keeps draining the main looper until results posted there have arrived.
 */
package com.duowan.bi.wup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.bdtracker.AppContextHolder2;
import com.duowan.bi.R;
import com.duowan.bi.biz.user.UserProfileActivity;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.wup.ZB.Moment;
import com.ixtebex.lang.wup.Wup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * A WUP request as a screen sends it: UserProfileActivity asks zbui.getMomentList for the user's
 * moments through BaseActivity.requestWup (CACHE_NET on the first page); the stand-in's WupService
 * answers, the reply is decoded into MomentListRsp and shown, and the first page is kept in the
 * DB cache (CacheStore) that answers the next opening while the server is down.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileMomentsTest {

    /**
     * Sent as ext_user_id; the assertions expect the server to hold two moments and a profile for
     * this id.
     */
    private static final long ALICE = 1001L;
    /**
     * Text of the empty view after a failed request; the second test waits for it as the sign that
     * the network attempt has ended.
     */
    private static final String LOAD_FAILED = "加载失败，请稍后再试";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder2.init(app);
        server = StubServer.start(0);
        // Redirects the app's requests to this server; restoreHttp in tearDown reverses it.
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        // Clears the static listener so it cannot reach into later tests.
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        // Null when a test has already stopped the server and cleared the field itself.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void userMomentsComeFromTheServerIntoTheList() throws Exception {
        UserProfileActivity activity = open(ALICE);
        ListView list = activity.findViewById(R.id.user_profile_moment_list);
        await(() -> momentCount(list) == 2);

        assertTrue(server.wupCalls().contains("zbui.getMomentList"));
        // Position 0 is the header, so positions 1 and 2 are the moments in the server's order.
        assertEquals("Weekend stickers", ((Moment) list.getItemAtPosition(1)).sContent);
        assertEquals("First meme of the day", ((Moment) list.getItemAtPosition(2)).sContent);
        TextView nickname = activity.findViewById(R.id.user_profile_nickname);
        assertEquals("Alice", nickname.getText().toString());
    }

    @Test
    public void secondOpeningIsAnsweredFromTheCacheWhenTheServerIsDown() throws Exception {
        ListView first = open(ALICE).findViewById(R.id.user_profile_moment_list);
        await(() -> momentCount(first) == 2);
        // The field is cleared so tearDown does not stop the server a second time.
        server.stop();
        server = null;

        UserProfileActivity activity = open(ALICE);
        ListView list = activity.findViewById(R.id.user_profile_moment_list);
        TextView empty = activity.findViewById(R.id.user_profile_empty_tv);
        await(() -> LOAD_FAILED.equals(empty.getText().toString()));

        // Counted after the failure message appears, so two moments show that the cached page
        // stayed in the list rather than being cleared by the failed request.
        assertEquals(2, momentCount(list));
        assertEquals("Weekend stickers", ((Moment) list.getItemAtPosition(1)).sContent);
    }

    private static UserProfileActivity open(long uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class);
        intent.putExtra("ext_user_id", uid);
        // setup runs create, start and resume, so the request is already under way when this
        // returns.
        return Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
    }

    /** Moments in the list, without its header. */
    private static int momentCount(ListView list) {
        // One header and an adapter count of 3 give 2 moments.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** Runs the main looper (where the client posts its results) until the condition holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // A 20 s wall-clock deadline; the sleep gives worker threads time to post, and the final
        // assertion checks once more so a timeout fails with a message.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
