/*
 * Exercises private chats between test users who take turns on one device by overwriting the saved
 * login with signIn. A sender opens UserChatActivity through its start method on a bare host
 * Activity, types with send, and the test waits until the StubServer's wupCalls log shows the
 * postChat. The receiver then opens her message centre from the me tab and reads the chat session
 * list. write and sessionList wrap these two halves for tests that need only one side at a time.
 * Results arrive asynchronously, so each check follows waitFor, which runs the main looper until
 * the condition holds or 20 seconds pass.
 */
package com.duowan.bi.me.msg;

import static com.duowan.bi.me.msg.MessageCentreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.me.UserChatActivity;
import com.duowan.bi.me.UserMsgMainActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.view.BadgeView;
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

/** Bob writes to Alice; Alice finds the chat in her message centre and answers. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {

    /**
     * Lives for the whole test; the server holds the chats while the signed-in user changes.
     */
    private StubServer server;

    /**
     * No login is saved here; every test picks its sender with signIn first.
     */
    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        UserModel.clearLogin();
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void messageSentByOneUserReachesTheOtherWhoAnswersInTheSameChat() throws Exception {
        signIn(1002L, "Bob");
        // A plain Activity only gives UserChatActivity.start something to start from, so the
        // started intent can be taken from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the chat addressed to Alice, uid 1001.
        UserChatActivity.start(host, "Alice", 1001L, "");
        View bobChat = Robolectric.buildActivity(UserChatActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        send(bobChat, "Hi Alice");
        View bobList = bobChat.findViewById(R.id.user_chat_lv);
        // Bob's own list showing the message is the sign that it was sent.
        waitFor(() -> text(bobList).contains("Hi Alice"));
        assertTrue(text(bobList), text(bobList).contains("Hi Alice"));

        // Switching the login here means the me tab built next loads Alice's data.
        signIn(1001L, "Alice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_me");
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // private_info_ll opens UserMsgMainActivity on the chat session list.
        main.findViewById(R.id.private_info_ll).performClick();
        UserMsgMainActivity centre = Robolectric.buildActivity(UserMsgMainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView sessions = centre.findViewById(R.id.user_direct_msg_list);
        waitFor(() -> text(sessions).contains("Hi Alice"));
        assertTrue(text(sessions), text(sessions).contains("Bob"));

        // Bob's session is the only one, so it is child 0; tapping it starts the chat with him.
        sessions.getChildAt(0).performClick();
        Intent started = shadowOf(centre).getNextStartedActivity();
        assertEquals(UserChatActivity.class.getName(), started.getComponent().getClassName());
        View aliceChat = Robolectric.buildActivity(UserChatActivity.class, started).setup().get()
                .getWindow().getDecorView();
        View aliceList = aliceChat.findViewById(R.id.user_chat_lv);
        waitFor(() -> text(aliceList).contains("Hi Alice"));
        assertTrue(text(aliceList), text(aliceList).contains("Hi Alice"));
        send(aliceChat, "Hi Bob");
        waitFor(() -> text(aliceList).contains("Hi Bob"));
        String shown = text(aliceList);
        // Both messages must show and Bob's must come first; the indexOf >= 0 check keeps a
        // missing "Hi Alice" from passing the order test.
        assertTrue(shown, shown.indexOf("Hi Alice") >= 0 && shown.indexOf("Hi Alice") < shown.indexOf("Hi Bob"));
    }

    @Test
    public void aChatRemovedFromTheListStaysRemovedUntilANewMessageComes() throws Exception {
        signIn(1002L, "Bob");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserChatActivity.start(host, "Alice", 1001L, "");
        View bobChat = Robolectric.buildActivity(UserChatActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        send(bobChat, "Hi Alice");
        // Waiting on the server log rather than the screen makes sure the message is stored before
        // the login changes.
        waitFor(() -> server.wupCalls().contains("zbuser.postChat"));

        signIn(1001L, "Alice");
        ListView sessions = sessionList();
        waitFor(() -> text(sessions).contains("Hi Alice"));
        // The long press goes straight to the list's listener with the first row and position 0;
        // the confirm button of the dialog it opens sends the removal.
        sessions.getOnItemLongClickListener().onItemLongClick(sessions, sessions.getChildAt(0), 0, 0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.box_alert_dialog_ok_btn).performClick();
        // Both must hold: the removal reached the server and the row left the list on screen.
        waitFor(() -> server.wupCalls().contains("zbuser.removeChatSession") && !text(sessions).contains("Hi Alice"));

        ListView again = sessionList();
        // The first list and this new one each ask for the sessions once, so two
        // getChatSessionList calls mean this list's answer is in before the absence is checked.
        waitFor(() -> listings() >= 2);
        assertFalse(text(again), text(again).contains("Hi Alice"));

        signIn(1002L, "Bob");
        // bobChat is the chat view built at the start of the test, reused for sending after Bob
        // signs in again.
        send(bobChat, "Still there?");
        // The first "Hi Alice" already put one postChat in the log, so at least two means the new
        // message arrived.
        waitFor(() -> java.util.Collections.frequency(server.wupCalls(), "zbuser.postChat") >= 2);
        signIn(1001L, "Alice");
        ListView third = sessionList();
        waitFor(() -> text(third).contains("Still there?"));
        // The chat comes back holding only the message sent after the removal.
        assertFalse(text(third), text(third).contains("Hi Alice"));
    }

    @Test
    public void twoUnreadChatsShowTwoOnThePrivateBadge() throws Exception {
        // Two senders, so Alice has two unread chats.
        write(1002L, "Bob", "Hi Alice");
        write(1003L, "Carol", "Hello Alice");

        signIn(1001L, "Alice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_me");
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
        BadgeView badge = main.findViewById(R.id.private_info_num);
        // The badge counts chats, one per sender, here 2.
        waitFor(() -> badge.getBadgeCount() == 2);
        assertEquals(2, badge.getBadgeCount());
    }

    @Test
    public void aChatDeleteWithNoNetworkShowsTheFailureAndKeepsTheRow() throws Exception {
        write(1002L, "Bob", "Hi Alice");
        signIn(1001L, "Alice");
        ListView sessions = sessionList();
        waitFor(() -> text(sessions).contains("Hi Alice"));

        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network from here on, so the delete below fails on the device.
        shadowOf(net).setActiveNetworkInfo(null);
        sessions.getOnItemLongClickListener().onItemLongClick(sessions, sessions.getChildAt(0), 0, 0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.box_alert_dialog_ok_btn).performClick();
        // The failure shows as a toast, whose view is read with the shared text helper.
        waitFor(() -> ShadowToast.getLatestToast() != null && text(ShadowToast.getLatestToast().getView()).contains("删除失败"));
        assertTrue(text(ShadowToast.getLatestToast().getView()).contains("删除失败"));
        assertTrue(text(sessions), text(sessions).contains("Hi Alice"));
        // The request never left the device, so the server log has no removal.
        assertFalse(server.wupCalls().contains("zbuser.removeChatSession"));
    }

    /** The user writes to Alice from the chat screen; returns once the server has the message. */
    private void write(long uid, String nickname, String words) throws InterruptedException {
        // Counted before sending so the wait below ends only on this message, not on one sent by
        // an earlier call.
        int sent = java.util.Collections.frequency(server.wupCalls(), "zbuser.postChat");
        signIn(uid, nickname);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserChatActivity.start(host, "Alice", 1001L, "");
        send(Robolectric.buildActivity(UserChatActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get().getWindow().getDecorView(), words);
        waitFor(() -> java.util.Collections.frequency(server.wupCalls(), "zbuser.postChat") > sent);
    }

    /** Alice's message centre, opened from the me tab: its chat session list. */
    private static ListView sessionList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_me");
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
        // Idles once so the me tab has settled before its chat entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.private_info_ll).performClick();
        return Robolectric.buildActivity(UserMsgMainActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get().findViewById(R.id.user_direct_msg_list);
    }

    /**
     * Counts session-list requests by suffix; a log with two getChatSessionList calls and one
     * postChat gives 2.
     */
    private int listings() {
        int n = 0;
        for (String call : server.wupCalls()) {
            n += call.endsWith(".getChatSessionList") ? 1 : 0;
        }
        return n;
    }

    /**
     * Overwrites the saved login; credit and token are built from the uid, so 1002 gives
     * "credit-1002" and "token-1002". Package-visible so MessageCentreTest can switch users too.
     */
    static void signIn(long uid, String nickname) {
        UserProfile p = new UserProfile();
        p.tId = new UserId();
        p.tId.lUid = uid;
        p.tId.sCredit = "credit-" + uid;
        p.tId.sAccessToken = "token-" + uid;
        p.tBase = new UserBase();
        p.tBase.sNickname = nickname;
        assertTrue(UserModel.saveLogin(p, UserModel.LoginType.PHONE));
    }

    /**
     * Fills input_edt and taps submit_tv without waiting, so callers follow it with waitFor.
     */
    private static void send(View chat, String words) {
        ((EditText) chat.findViewById(R.id.input_edt)).setText(words);
        chat.findViewById(R.id.submit_tv).performClick();
    }

    /**
     * Same polling as MessageCentreTest's: 20 ms steps for up to 20 seconds, no failure on
     * timeout, and one last idle.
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
