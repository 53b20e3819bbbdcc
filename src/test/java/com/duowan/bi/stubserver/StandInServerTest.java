package com.duowan.bi.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.bdtracker.AppContextHolder2;
import com.duowan.bi.wup.ZB.ContentItem;
import com.duowan.bi.wup.ZB.MomComment;
import com.duowan.bi.wup.ZB.MomentListReq;
import com.duowan.bi.wup.ZB.MomentListRsp;
import com.duowan.bi.wup.ZB.PostMomentReq;
import com.duowan.bi.wup.ZB.PostMomentRsp;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;
import com.ixtebex.lang.wup.WupResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's own WUP client (Wup/WupTask with the WupAddressProvider that AppServerSetting
 * registers) against the stand-in server, pointed at it through the app's address settings.
 * The requests below are written like the app's MomentListRequest and PostMomentTask, which
 * can't be used yet: they take the user id from com.duowan.bi.utils.CommonUtils, which is not
 * in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's BiApplication.onCreate has run PreferenceStore.init; the rest of what the
        // start must run before a WUP request: AppContextHolder2.init and the Wup listener, which
        // AppServerSetting registers.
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
    public void momentListSentByTheAppIsAnsweredFromTheDataSet() throws Exception {
        MomentListRsp rsp = loadMoments();

        assertTrue(server.wupCalls().contains("zbui.getMomentList"));
        assertEquals(5, rsp.vMomCom.size());
        assertEquals("Which caption is better?", rsp.vMomCom.get(0).tMoment.sContent);
        assertEquals("Bob", rsp.vMomCom.get(0).tMoment.tUserInfo.sNickname);
    }

    @Test
    public void postedMomentIsFoundByALaterList() throws Exception {
        ContentItem picture = new ContentItem();
        picture.iContentType = 1;
        picture.sPicUrl = server.getBaseUrl() + "/img/upload-1.png";
        ArrayList<ContentItem> items = new ArrayList<>();
        items.add(picture);

        WupResponse posted = run(new PostMoment("posted by the test", items));
        PostMomentRsp postRsp = posted.getResult(PostMoment.class);
        assertNotNull(postRsp);
        long momId = postRsp.tMoment.lMomId;

        MomentListRsp list = loadMoments();
        assertEquals(6, list.vMomCom.size());
        MomComment first = list.vMomCom.get(0);
        assertEquals(momId, first.tMoment.lMomId);
        assertEquals("posted by the test", first.tMoment.sContent);
        assertEquals(USER, first.tMoment.lUid);
        assertEquals(picture.sPicUrl, first.tMoment.vItem.get(0).sPicUrl);
    }

    @Test
    public void firstPageIsKeptInTheDbCacheUntilTheNextLoad() throws Exception {
        loadMoments();
        run(new PostMoment("not in the cache yet", new ArrayList<ContentItem>()));

        WupResponse cached = run(new MomentList(0), CachePolicy.ONLY_CACHE);
        assertEquals(DataFrom.Cache, cached.getFrom());
        assertEquals(5, cached.getResult(MomentList.class).vMomCom.size());

        loadMoments();
        MomentListRsp refreshed = run(new MomentList(0), CachePolicy.ONLY_CACHE).getResult(MomentList.class);
        assertEquals(6, refreshed.vMomCom.size());
        assertEquals("not in the cache yet", refreshed.vMomCom.get(0).tMoment.sContent);
    }

    @Test
    public void unreachableServerGivesAnErrorAndNoResult() throws Exception {
        int freePort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            freePort = socket.getLocalPort();
        }
        AppServerSetting.pointWupAt("127.0.0.1:" + freePort);

        WupResponse r = run(new MomentList(0));
        assertEquals(ResponseCode.ERR_UNKNOW, r.getCode());
        assertNull(r.getResult(MomentList.class));
        assertTrue(server.wupCalls().isEmpty());
    }

    private static final long USER = 1001L;

    private static UserId user() {
        UserId id = new UserId();
        id.lUid = USER;
        return id;
    }

    /** getMomentList of zbui, as the app's MomentListRequest sends it (recommend list, type 0). */
    static class MomentList extends WupRequest<MomentListRsp> {
        private final long beginId;

        MomentList(long beginId) {
            this.beginId = beginId;
        }

        @Override
        public void prepare(WupRequestInfo info) {
            info.servantName = "zbui";
            info.funcName = "getMomentList";
            // As in MomentListRequest: only the first page is cached, per type and uid.
            info.cacheKey = beginId == 0 ? "0_getMomentList_0" : null;
            MomentListReq req = new MomentListReq();
            req.lBeginId = beginId;
            req.tId = user();
            info.addParam("tReq", req);
        }

        @Override
        protected MomentListRsp decode(DataFrom from, int code, UniPacket pack) {
            return pack != null && code > -1 ? pack.getByClass("tRsp", new MomentListRsp()) : null;
        }
    }

    /** postMoment of zbui, as the app's PostMomentTask sends it. */
    static class PostMoment extends WupRequest<PostMomentRsp> {
        private final String content;
        private final ArrayList<ContentItem> items;

        PostMoment(String content, ArrayList<ContentItem> items) {
            this.content = content;
            this.items = items;
        }

        @Override
        public void prepare(WupRequestInfo info) {
            info.servantName = "zbui";
            info.funcName = "postMoment";
            PostMomentReq req = new PostMomentReq();
            req.sContent = content;
            req.vItem = items;
            req.tId = user();
            info.addParam("tReq", req);
        }

        @Override
        protected PostMomentRsp decode(DataFrom from, int code, UniPacket pack) {
            return pack != null ? pack.getByClass("tRsp", new PostMomentRsp()) : null;
        }
    }

    private MomentListRsp loadMoments() throws InterruptedException {
        WupResponse r = run(new MomentList(0));
        assertTrue(r.getResultCode(MomentList.class) >= 0);
        MomentListRsp rsp = r.getResult(MomentList.class);
        assertNotNull(rsp);
        return rsp;
    }

    private static WupResponse run(WupRequest<?> request) throws InterruptedException {
        return run(request, CachePolicy.ONLY_NET);
    }

    private static WupResponse run(WupRequest<?> request, CachePolicy policy) throws InterruptedException {
        final AtomicReference<WupResponse> response = new AtomicReference<>();
        Wup.newTaskWithoutTag(request).execute(policy, response::set);
        WupResponse r = await(response);
        assertNotNull(r);
        return r;
    }

    /** Runs the main looper (where the client posts its results) until the result arrives. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }
}
