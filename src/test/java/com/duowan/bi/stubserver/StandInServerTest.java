package com.duowan.bi.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.bdtracker.MomentListRequest;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's own WUP client (Wup/WupTask with the WupAddressProvider that AppServerSetting
 * registers) when the server it is pointed at can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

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

    @Test
    public void unreachableServerGivesAnErrorAndNoResult() throws Exception {
        int freePort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            freePort = socket.getLocalPort();
        }
        AppServerSetting.pointWupAt("127.0.0.1:" + freePort);

        AtomicReference<WupResponse> response = new AtomicReference<>();
        Wup.newTaskWithoutTag(new MomentListRequest(0, 0)).execute(CachePolicy.ONLY_NET, response::set);
        long end = System.currentTimeMillis() + 20000;
        while (response.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        WupResponse r = response.get();
        assertNotNull(r);
        assertEquals(ResponseCode.ERR_UNKNOW, r.getCode());
        assertNull(r.getResult(MomentListRequest.class));
        assertTrue(server.wupCalls().isEmpty());
    }
}
