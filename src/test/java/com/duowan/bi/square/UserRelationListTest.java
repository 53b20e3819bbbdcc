/*
 * Signs Alice in, opens the me tab, and clicks its follows or fans entry to reach
 * UserRelationListActivity. It then checks the rows and the count in the title against the
 * StubServer's relation data. Clicking a row's relation label sends a follow or an unfollow; the
 * test waits for the confirming toast and checks that the label and the title update in place. For
 * the follows list it also reopens the screen to show that the server's data changed.
 * openFromMeTab waits until the screen's startup requests have been answered, so a late list reply
 * can't overwrite the state a click has just set.
 */
package com.duowan.bi.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.account.sign.SignActivityTest;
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
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The follows and fans lists that the me tab opens for the signed-in Alice (she follows Bob; Carol follows her). */
@RunWith(RobolectricTestRunner.class)
public class UserRelationListTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // This is the same fixed profile as in the other signed-in tests; if saveLogin returns
        // false, setup fails immediately.
        UserProfile alice = new UserProfile();
        alice.tId = new UserId();
        alice.tId.lUid = 1001L;
        alice.tId.sCredit = "credit-1001";
        alice.tId.sAccessToken = "token-1001";
        alice.tBase = new UserBase();
        alice.tBase.sNickname = "Alice";
        assertTrue(UserModel.saveLogin(alice, UserModel.LoginType.PHONE));
    }

    @After
    public void tearDown() {
        UserModel.clearLogin();
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void followsListShowsBobAndUnfollowingHimCountsDown() throws Exception {
        UserRelationListActivity list = openFromMeTab(R.id.follow_ll);
        ListView rows = list.findViewById(R.id.blv_relation_list);
        // rowCount ignores the loading footer, so 1 means exactly one user row.
        waitFor(() -> rowCount(rows) == 1);
        assertEquals("Bob", text(rows.getChildAt(0), R.id.tv_user_name));
        assertEquals("已关注", text(rows.getChildAt(0), R.id.tv_relation_type));
        assertEquals("我的关注（1）", titleText(list));

        // The click on the label sends the unfollow, and the title count is then expected to drop
        // from 1 to 0 while the label turns back to "+关注".
        rows.getChildAt(0).findViewById(R.id.tv_relation_type).performClick();
        // The toast appears only after the reply is handled, so its text is the signal to go on.
        waitFor(() -> "取消关注成功".equals(toastText()));
        assertEquals("取消关注成功", toastText());
        assertEquals("+关注", text(rows.getChildAt(0), R.id.tv_relation_type));
        assertEquals("我的关注（0）", titleText(list));

        // The server no longer lists Bob among her follows.
        UserRelationListActivity again = openFromMeTab(R.id.follow_ll);
        // A fresh screen takes its count from a new server answer, so seeing "（0）" here shows the
        // unfollow was stored on the server, not just drawn on the old screen.
        waitFor(() -> titleText(again).endsWith("（0）"));
        assertEquals("我的关注（0）", titleText(again));
        assertEquals(0, rowCount(again.findViewById(R.id.blv_relation_list)));
    }

    @Test
    public void fansListShowsCarolAndFollowingHerBackMakesThemMutual() throws Exception {
        UserRelationListActivity list = openFromMeTab(R.id.fans_ll);
        ListView rows = list.findViewById(R.id.blv_relation_list);
        waitFor(() -> rowCount(rows) == 1);
        assertEquals("我的粉丝（1）", titleText(list));
        assertEquals("Carol", text(rows.getChildAt(0), R.id.tv_user_name));
        assertEquals("关注了我", text(rows.getChildAt(0), R.id.tv_relation_type));

        // Following a fan back changes her label from "关注了我" to "相互关注".
        rows.getChildAt(0).findViewById(R.id.tv_relation_type).performClick();
        waitFor(() -> "关注成功".equals(toastText()));
        assertEquals("相互关注", text(rows.getChildAt(0), R.id.tv_relation_type));
        // Only her own follows list counts follows in its title.
        assertEquals("我的粉丝（1）", titleText(list));
    }

    /**
     * Builds a new BiMainActivity on every call, so calling it twice in one test gives two
     * separate list screens with their own requests.
     */
    private UserRelationListActivity openFromMeTab(int entry) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_me");
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(entry).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(UserRelationListActivity.class.getName(), started.getComponent().getClassName());
        UserRelationListActivity list = Robolectric.buildActivity(UserRelationListActivity.class, started).setup().get();
        // the start's login check and the list's reload on its profile event are answered before a tap,
        // so no list answer lands after a follow's own
        waitFor(() -> server.wupCalls().contains("zbuser.login") && SignActivityTest.settled() && SignActivityTest.settled());
        return list;
    }

    /** Rows with a user (the list also holds its loading footer). */
    private static int rowCount(ListView rows) {
        int n = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.tv_user_name) != null) {
                n++;
            }
        }
        return n;
    }

    /**
     * Casts the title bar view to TitleBarViews; any other title bar class would throw
     * ClassCastException here.
     */
    private static String titleText(UserRelationListActivity activity) {
        return ((TextView) ((com.duowan.bi.view.titlebar.TitleBarViews) activity.getTitleBarView()).getTitleView()).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when no toast has been shown yet or it has no custom view, so waitFor
     * conditions that use equals just stay false until a toast appears.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        // The app's toast uses its own layout, so the text is read from the toast_text view inside
        // it.
        return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * Returns quietly on timeout; after success or the deadline it idles once more, so callbacks
     * posted by the last answer run before the caller's assertions.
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
