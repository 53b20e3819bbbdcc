/*
 * Logs in a test user through UserModel, opens the me tab's bought-materials list and checks its
 * paging. The first request brings four items, laying the whole list out reaches its end and loads
 * the last two, and reaching the end again makes no third request. Each test gets a stub server,
 * an emptied dbCache table so no earlier answer is served from cache, and a saved login that
 * tearDown clears before the server stops.
 */
package com.duowan.bi.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.user.UsedMaterialListActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.db.cache.DbCacheOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The me tab's bought materials: Alice's six, four a page. */
@RunWith(RobolectricTestRunner.class)
public class BoughtMaterialsTest {

    /**
     * The exact call string the server records for each page request; the test counts how often it
     * appears.
     */
    private static final String CALL = "commom/apiMember.php?getUserBuyMaterials";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
        UserProfile alice = new UserProfile();
        alice.tId = new UserId();
        alice.tId.lUid = 1001L;
        alice.tId.sCredit = "credit-1001";
        alice.tId.sAccessToken = "token-1001";
        alice.tBase = new UserBase();
        alice.tBase.sNickname = "Alice";
        alice.tBase.sPhone = "13800000000";
        // saveLogin reports whether the login was stored. Asserting it stops the test in setup
        // instead of on a list that loads nothing.
        assertTrue(UserModel.saveLogin(alice, UserModel.LoginType.PHONE));
    }

    @After
    public void tearDown() {
        UserModel.clearLogin();
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void scrollingToTheEndLoadsTheSecondPageAndNoMore() throws Exception {
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_me");
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class, tab).setup().get();
        // Runs the me tab's posted work so the entry view is ready before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.purchase_material).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(UsedMaterialListActivity.class.getName(), opened.getComponent().getClassName());
        UsedMaterialListActivity page = Robolectric.buildActivity(UsedMaterialListActivity.class, opened).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page brings four of the six materials.
        waitFor(() -> adapter.getData().size() == 4);

        // The tall layout puts every item in view, so the list reaches its end and asks for the
        // next page.
        showAll(list); // the end of the list comes into view
        waitFor(() -> adapter.getData().size() == 6);
        assertEquals(6, adapter.getData().size());
        // Reaching the end again after all six must not ask for a third page.
        showAll(list);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly two page requests: the first and the one that ended the list.
        assertEquals(2, server.httpCalls().stream().filter(CALL::equals).count()); // two pages, then the end
    }

    private static void showAll(RecyclerView list) {
        // measure(0, 0) passes unspecified specs; layout then sets fixed bounds 1080 by 20000 px,
        // tall enough for every item.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Like Screens.waitFor, but plain idle() runs only what is due now without moving the looper's
     * clock, with 20 ms sleeps between polls.
     */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !cond.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
