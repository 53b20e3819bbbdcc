/*
 * Sends a UserLevelTask for user id 1001 through Wup to a StubServer and waits for the response
 * callback. The wait loop idles the main looper and sleeps between checks for up to 20 seconds, so
 * a callback queued on the main thread still runs. The test then checks that exactly one call
 * named zbui.getUserLevel reached the server and that the response decodes with a non-negative
 * result code and a non-null result. tearDown clears the Wup listener and restores the HTTP
 * setting so later tests start from the earlier state.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.wup.ZB.UserId;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** The app's UserLevelTask (zbui.getUserLevel), encoded, sent to the stand-in server and decoded. */
@RunWith(RobolectricTestRunner.class)
public class UserLevelTaskTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // AppContextHolder2 is given the Robolectric application before the server starts or any
        // task is built.
        AppContextHolder2.init(RuntimeEnvironment.getApplication());
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void userLevelIsFetchedAndDecoded() throws Exception {
        UserId id = new UserId();
        id.lUid = 1001L;
        AtomicReference<WupResponse> ref = new AtomicReference<>();
        // The callback stores the response in ref; the loop below polls ref until it is set.
        Wup.newTaskWithoutTag(new UserLevelTask(id)).execute(CachePolicy.ONLY_NET, ref::set);
        long end = System.currentTimeMillis() + 20000;
        // The loop ends on a response or at the deadline. After a timeout r is still null, and
        // assertNotNull reports it.
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        WupResponse r = ref.get();
        assertNotNull(r);
        assertEquals(1, server.wupCalls().size());
        assertTrue(server.wupCalls().contains("zbui.getUserLevel"));
        assertTrue(r.getResultCode(UserLevelTask.class) >= 0);
        assertNotNull(r.getResult(UserLevelTask.class));
    }
}
