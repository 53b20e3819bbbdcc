/*
 * Checks the HTTP client's DB cache under CACHE_NET, where one request gets two callbacks, the
 * cache answer first and the net answer second. The test sends the same first-page request twice,
 * once with the server up and once after stopping it, and compares where each answer came from,
 * its code and its data.
 */
package com.duowan.bi.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.bdtracker.AppContextHolder2;
import com.duowan.bi.entity.MaterialListRsp;
import com.duowan.bi.proto.MaterialListRequest;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.Wup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The HTTP client's DB cache: a request with a cache key (the first page of a material category),
 * sent with CACHE_NET, is answered first from CacheStore and then from the server; what the server
 * answered is what the cache gives the next time, when the server is down.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialListCacheTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Initialised with the application before any request is sent.
        AppContextHolder2.init(RuntimeEnvironment.getApplication());
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void firstPageIsAnsweredFromTheCacheWhenTheServerIsDown() throws Exception {
        List<NetResult> first = send(new MaterialListRequest("card", 1));
        assertEquals(DataFrom.Cache, first.get(0).dataFrom);
        // Nothing is cached at the first send, so the cache answer carries a negative code.
        assertTrue(first.get(0).code < 0);
        assertEquals(DataFrom.Net, first.get(1).dataFrom);
        assertEquals(ErrorCode.CODE_OK, first.get(1).code);

        server.stop();
        // Nulled so tearDown, which checks for null, does not stop it a second time.
        server = null;
        List<NetResult> second = send(new MaterialListRequest("card", 1));

        NetResult cached = second.get(0);
        assertEquals(DataFrom.Cache, cached.dataFrom);
        assertEquals(ErrorCode.CODE_OK, cached.code);
        // The two items, "Birthday card" first, are what the net answered in the first send, now
        // served from the cache.
        MaterialListRsp rsp = cached.getData(MaterialListRequest.class);
        assertEquals(2, rsp.list.size());
        assertEquals("Birthday card", rsp.list.get(0).bi_name);
        assertEquals(DataFrom.Net, second.get(1).dataFrom);
        // With the server stopped the net half fails with ERR_EXCEPTION, though the cached data
        // still arrived.
        assertEquals(ErrorCode.ERR_EXCEPTION, second.get(1).code);
    }

    /** Sends with CACHE_NET and runs the main looper until both answers (cache, then net) are in. */
    private static List<NetResult> send(NetRequest<?> request) throws InterruptedException {
        // A thread-safe list, so the size check sees answers whichever thread adds them.
        List<NetResult> results = new CopyOnWriteArrayList<>();
        HttpRequests.newRequest(request).execute(CachePolicy.CACHE_NET, results::add);
        long end = System.currentTimeMillis() + 20000;
        while (results.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails when the two answers did not both come within 20 seconds.
        assertEquals(2, results.size());
        return results;
    }
}
