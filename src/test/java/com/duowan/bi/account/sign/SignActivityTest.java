/*
 * Tests the daily sign-in against the stub server. A stored login is written straight into
 * UserModel. The me tab's sign button then signs in, and SignActivity loads the fortune, material
 * and friend cards over HTTP. A second open on the same day must take them from the cache: the
 * request is counted once. Without a login, the button and the reload lead to LoginActivity and no
 * cards are requested. With the server down the cards fail, and a server restarted on the same
 * port loads them again on reload. settled and await drive the main looper and the Wup HTTP pool
 * so that answers land before the assertions.
 */
package com.duowan.bi.account.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.account.login.LoginActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.tool.MaterialEditActivity;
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

import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The daily sign-in: the me tab's sign button signs the user in and opens SignActivity's cards, from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    /**
     * The HTTP request that fetches the cards. The tests count how often it reaches the server to
     * tell a fetch from a cache hit.
     */
    private static final String CARDS_CALL = "commom/apiSignInRecommend.php?GetSignInRecommend";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // no cards cached by an earlier test (the cache database outlives the test)
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        // The login written by logInAsAlice is cleared, so the next test starts logged out.
        UserModel.clearLogin();
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void signingInShowsTheDaysFortuneMaterialAndFriendCards() throws Exception {
        logInAsAlice();
        BiMainActivity main = openMeTab();
        TextView signButton = main.findViewById(R.id.sign_in);
        // the start's login check and the sign-in state loads it sets off are answered before the tap,
        // so none of them lands after the sign-in's own answer
        await(() -> server.wupCalls().contains("zbuser.login") && settled() && settled());
        signButton.performClick();
        // The tap starts SignActivity at once, before the sign-in answer arrives.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), started.getComponent().getClassName());
        await(() -> "已签到".equals(signButton.getText().toString()));
        assertEquals("已签到", signButton.getText().toString());

        SignActivity sign = Robolectric.buildActivity(SignActivity.class, started).setup().get();
        await(() -> "签到成功 +1积分".equals(text(sign, R.id.sign_state_tv)) && "已关注".equals(text(sign, R.id.relation_text_tv)));
        // Alice is a Libra; the server's fortune of the day for Libra
        assertEquals("签到成功 +1积分", text(sign, R.id.sign_state_tv));
        assertEquals("Libra", text(sign, R.id.user_constellation_tv));
        assertEquals("(9.23-10.22)", text(sign, R.id.constellation_time));
        assertEquals("Everything goes your way today", text(sign, R.id.sign_today_sentence));
        // the friend card shows Bob, whom Alice follows
        assertEquals("Bob", text(sign, R.id.nickname_tv));
        assertEquals("Video maker", text(sign, R.id.remark_tv));
        assertEquals("已关注", text(sign, R.id.relation_text_tv));
        assertEquals(View.VISIBLE, sign.findViewById(R.id.material_img).getVisibility());
        // the material card's make button opens the material of the day
        sign.findViewById(R.id.btn_make_material).performClick();
        Intent make = shadowOf(sign).getNextStartedActivity();
        assertEquals(MaterialEditActivity.class.getName(), make.getComponent().getClassName());
        assertTrue(make.getStringExtra("bi_item_id").startsWith("bi_"));
        // Only one cards request has been made so far: the one from this SignActivity.
        assertEquals(1, Collections.frequency(server.httpCalls(), CARDS_CALL));

        // opened again the same day, the cards come from the cache and say signed already
        SignActivity again = Robolectric.buildActivity(SignActivity.class, started).setup().get();
        await(() -> "已签到".equals(text(again, R.id.sign_state_tv)));
        assertEquals("已签到", text(again, R.id.sign_state_tv));
        assertEquals("Libra", text(again, R.id.user_constellation_tv));
        // Still one request, so the second screen's cards came from the cache.
        assertEquals(1, Collections.frequency(server.httpCalls(), CARDS_CALL));
    }

    @Test
    public void withoutALoginTheButtonOpensLoginAndTheCardsShowTheirFailedState() throws Exception {
        // No login has been stored, so the button starts LoginActivity and does not sign in.
        BiMainActivity main = openMeTab();
        main.findViewById(R.id.sign_in).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Built with no intent. The screen finds no login, shows its failed state and asks for no
        // cards.
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, sign.findViewById(R.id.sign_state_failed).getVisibility());
        assertEquals(View.GONE, sign.findViewById(R.id.sign_card_content_layout).getVisibility());
        assertFalse(server.httpCalls().contains(CARDS_CALL));
        // reloading without a login leads to the login too
        sign.findViewById(R.id.sign_btn_reload).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void whenTheServerIsDownTheCardsFailAndReloadFetchesThemAgain() throws Exception {
        logInAsAlice();
        // The port is kept so that the server can come back at the same address the app was
        // pointed at, without pointing it again.
        int port = server.getPort();
        server.stop();
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        await(() -> sign.findViewById(R.id.sign_state_failed).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, sign.findViewById(R.id.sign_state_failed).getVisibility());
        assertEquals(View.GONE, sign.findViewById(R.id.sign_card_content_layout).getVisibility());

        // The field is replaced, so tearDown stops this second server.
        server = StubServer.start(port);
        sign.findViewById(R.id.sign_btn_reload).performClick();
        await(() -> "签到成功 +1积分".equals(text(sign, R.id.sign_state_tv)));
        assertEquals("签到成功 +1积分", text(sign, R.id.sign_state_tv));
        assertEquals(View.VISIBLE, sign.findViewById(R.id.sign_card_content_layout).getVisibility());
        assertEquals(View.GONE, sign.findViewById(R.id.sign_card_state_layout).getVisibility());
    }

    /**
     * Stores a phone login for uid 1001 named Alice, a Libra, with its credit and token. No server
     * call is made, and saveLogin must report true.
     */
    private static void logInAsAlice() {
        UserProfile stored = new UserProfile();
        stored.tId = new UserId();
        stored.tId.lUid = 1001L;
        stored.tId.sCredit = "credit-1001";
        stored.tId.sAccessToken = "token-1001";
        stored.tBase = new UserBase();
        stored.tBase.sNickname = "Alice";
        stored.tBase.sConstellation = "Libra";
        assertTrue(UserModel.saveLogin(stored, UserModel.LoginType.PHONE));
    }

    private static BiMainActivity openMeTab() {
        // EXT_TARGET_TAB set to "tab_me" opens the main screen on the me tab, where the sign_in
        // button is.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_me");
        BiMainActivity activity = Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** No WUP task is running or waiting once the main thread has taken the answers. */
    public static boolean settled() {
        shadowOf(Looper.getMainLooper()).idle();
        // The dispatcher of the Wup HTTP client runs its calls on this pool. No running call and
        // an empty queue mean no request is still waiting for an answer.
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor)
                com.ixtebex.lang.wup.Wup.getClient().dispatcher().executorService();
        return tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
    }

    /** Runs the main looper (where the clients post their results) until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Unlike the other tests' await, this one does not fail on timeout. The callers assert the
        // condition again afterwards.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle, so results posted just before the last check are applied before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
