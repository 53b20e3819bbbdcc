/*
 * Sends a SearchRequest through the app's HttpRequests client and checks that the StubServer's
 * reply arrives on the main looper as a NetResult with CODE_OK and parsed SearchRsp data. setUp
 * initializes AppContextHolder2 with the application before pointing the app at the server.
 * tearDown clears the Wup listener, restores the HTTP setting and stops the server.
 */
package com.duowan.bi.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.bdtracker.AppContextHolder2;
import com.duowan.bi.entity.SearchRsp;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.proto.SearchRequest;
import com.ixtebex.lang.wup.Wup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's own HTTP client (HttpRequests/NetRequestTask) against the stand-in server; its fixed
 * hosts reach the stand-in through the HTTP proxy setting that AppServerSetting writes.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInHttpTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // BiApplication.onCreate (the manifest's application) has run PreferenceStore.init.
        AppContextHolder2.init(app);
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
    public void searchSentByTheAppIsAnsweredWithMatchingMaterials() throws Exception {
        final AtomicReference<NetResult> result = new AtomicReference<>();
        // The result is stored by result::set and nowhere else, so a null after await means no
        // answer arrived within 20 seconds.
        HttpRequests.newRequest(new SearchRequest("card", 1)).execute(result::set);

        NetResult r = await(result);
        // Checked before the code field is read, so a timeout fails here with a clear message
        // instead of a NullPointerException.
        assertNotNull(r);
        assertEquals(ErrorCode.CODE_OK, r.code);
        assertTrue(server.httpCalls().contains("search.php"));
        SearchRsp rsp = r.getData(SearchRequest.class);
        // The server's search data for "card" gives two items, and the first must have "card" in
        // its bi_name.
        assertEquals(2, rsp.list.size());
        assertTrue(rsp.list.get(0).bi_name.contains("card"));
    }

    /** Runs the main looper (where the client posts its results) until the result arrives. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Polls every 10 ms for up to 20 seconds and returns whatever is stored, which is null on
        // timeout.
        long end = System.currentTimeMillis() + 20000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }
}
