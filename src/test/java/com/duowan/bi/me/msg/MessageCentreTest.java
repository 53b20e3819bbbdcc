/*
 * Drives the signed-in user's message centre end to end under Robolectric against a StubServer,
 * opening each list from the me tab of BiMainActivity and reading what it shows as plain text.
 * Each test opens an entry through open, which clicks the entry, takes the UserMsgMainActivity
 * intent the click started and builds that activity, storing it in shownActivity for later checks
 * on what it starts. Screens load asynchronously, so every check first polls with waitFor, which
 * keeps running the main looper, and then asserts on the text that collect gathers from visible
 * views. setUp must save the login before any screen is built, and tearDown undoes the server
 * redirection before stopping the server.
 */
package com.duowan.bi.me.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.bdtracker.CommentPostRequest;
import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.CommentDetailActivity;
import com.duowan.bi.me.UserMsgMainActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.view.BadgeView;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.db.cache.DbCacheOpenHelper;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The message centre that the me tab opens for the signed-in Alice: Bob and Carol commented on
 * her moment 101, Bob favoured it, and Carol follows her.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    /**
     * Started fresh for each test; tearDown stops it, and the tests read its recorded wupCalls to
     * see which requests reached it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // Redirects the app's requests to this server; tearDown's restoreHttp reverses it.
        AppServerSetting.pointAppAt(server);
        // "load all" reads the DB cache first; answers cached by an earlier test name that test's server
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
        // Alice is uid 1001; the tests that need Bob sign him in as 1002 through
        // PrivateChatTest.signIn, which builds the same profile shape.
        UserProfile alice = new UserProfile();
        alice.tId = new UserId();
        alice.tId.lUid = 1001L;
        alice.tId.sCredit = "credit-1001";
        alice.tId.sAccessToken = "token-1001";
        alice.tBase = new UserBase();
        alice.tBase.sNickname = "Alice";
        // If the login cannot be saved the test stops here, before any screen is opened.
        assertTrue(UserModel.saveLogin(alice, UserModel.LoginType.PHONE));
    }

    @After
    public void tearDown() {
        UserModel.clearLogin();
        // Wup.setListener is static, so it is cleared here rather than left set for the next test.
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        // Stopped last, once the app no longer points at it.
        server.stop();
    }

    @Test
    public void commentsLikesAndNewFansAreListed() throws Exception {
        View comments = openFromMeTab(R.id.comment_info_ll);
        // "Saved it" is Carol's comment; once it shows, the first page of the list is taken to
        // have arrived.
        waitFor(() -> text(comments).contains("Saved it"));
        String shown = text(comments);
        assertTrue(shown, shown.contains("评论消息"));
        assertTrue(shown, shown.contains("Bob") && shown.contains("评论了你：Ha, nice one"));
        assertTrue(shown, shown.contains("Carol") && shown.contains("评论了你：Saved it"));
        // the newest first
        assertTrue(shown, shown.indexOf("Saved it") < shown.indexOf("Ha, nice one"));

        // Each entry is opened from a new me tab, so the likes and fans lists are each built in
        // their own UserMsgMainActivity.
        View likes = openFromMeTab(R.id.received_like_ll);
        waitFor(() -> text(likes).contains("First meme of the day"));
        assertTrue(text(likes), text(likes).contains("Bob") && text(likes).contains("赞了你的作品：First meme of the day"));

        View fans = openFromMeTab(R.id.new_fans_ll);
        waitFor(() -> text(fans).contains("Carol"));
        assertTrue(text(fans), text(fans).contains("Carol"));
        // Bob commented and liked but does not follow Alice, so he must not appear among the new
        // fans.
        assertFalse(text(fans), text(fans).contains("Bob"));
    }

    @Test
    public void commentsSeenBeforeShowNoNewMessagesUntilAllAreAskedFor() throws Exception {
        View first = openFromMeTab(R.id.comment_info_ll);
        waitFor(() -> text(first).contains("Saved it"));

        // The first open marked the comments as seen, so this second open shows the empty view
        // instead of the rows.
        View again = openFromMeTab(R.id.comment_info_ll);
        View empty = again.findViewById(R.id.unread_msg_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(text(again), text(again).contains("没有新的消息"));
        assertFalse(text(again), text(again).contains("Saved it"));

        // load_all_msg_tv asks for every comment, seen ones included, so both Carol's and Bob's
        // come back.
        empty.findViewById(R.id.load_all_msg_tv).performClick();
        waitFor(() -> text(again).contains("Saved it") && text(again).contains("Ha, nice one"));
        assertTrue(text(again), text(again).contains("Saved it") && text(again).contains("Ha, nice one"));
    }

    @Test
    public void commentsFailedWithNoNetworkAreListedOnRetryFromTheErrorView() throws Exception {
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network info can be restored before the retry.
        NetworkInfo online = net.getActiveNetworkInfo();
        // The me tab is built while still online; only the comment list then meets the missing
        // network.
        BiMainActivity main = meTab();
        shadowOf(net).setActiveNetworkInfo(null);
        View comments = open(main, R.id.comment_info_ll);
        // net_null_refresh is the view the list shows when its request finds no network.
        View retry = comments.findViewById(R.id.net_null_refresh);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, retry.getVisibility());

        shadowOf(net).setActiveNetworkInfo(online);
        retry.performClick();
        waitFor(() -> text(comments).contains("Saved it") && text(comments).contains("Ha, nice one"));
        String shown = text(comments);
        assertTrue(shown, shown.contains("评论了你：Saved it") && shown.contains("评论了你：Ha, nice one"));
        // After a successful retry the empty-state text must not be visible as well.
        assertFalse(shown, shown.contains("没有新的消息"));
    }

    @Test
    public void tappingACommentNoticeOpensThatCommentsThread() throws Exception {
        View comments = openFromMeTab(R.id.comment_info_ll);
        waitFor(() -> text(comments).contains("Saved it"));
        // The list shows the newest first, so child 0 is Carol's "Saved it" notice, which is why
        // the thread is expected to show Carol.
        View row = comments.findViewById(R.id.notification_lv);
        ((android.widget.ListView) row).getChildAt(0).performClick();

        // shownActivity is the UserMsgMainActivity that openFromMeTab built just above; the row
        // click started CommentDetailActivity from it.
        Intent started = shadowOf(shownActivity).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), started.getComponent().getClassName());
        View thread = Robolectric.buildActivity(CommentDetailActivity.class, started).setup().get()
                .getWindow().getDecorView();
        waitFor(() -> text(thread).contains("Carol"));
        assertTrue(text(thread), text(thread).contains("Saved it"));
        // The thread page loads through zbui.getCommentExDetail, so that call must be in the
        // server's log.
        assertTrue(server.wupCalls().contains("zbui.getCommentExDetail"));
    }

    @Test
    public void readListsKeepTheirBadgesAtZeroOnTheNextStartAndANewCommentCountsOne() throws Exception {
        BiMainActivity main = meTab();
        BadgeView comments = main.findViewById(R.id.moment_info_num);
        BadgeView likes = main.findViewById(R.id.received_like_num);
        // Two comments and one like are unread at start, so the badges read 2 and 1 once the me
        // tab has loaded its counts.
        waitFor(() -> comments.getBadgeCount() == 2 && likes.getBadgeCount() == 1);
        assertEquals(1, likes.getBadgeCount());

        View commentList = open(main, R.id.comment_info_ll);
        waitFor(() -> text(commentList).contains("Saved it"));
        View likeList = open(main, R.id.received_like_ll);
        waitFor(() -> text(likeList).contains("First meme of the day"));
        // Opening both lists from the same BiMainActivity has cleared the comment badge it shows.
        assertEquals(0, comments.getBadgeCount());

        // Bob comments on Alice's moment 101 once more, from his phone
        PrivateChatTest.signIn(1002L, "Bob");
        AtomicReference<WupResponse> posted = new AtomicReference<>();
        // Sent straight through Wup with ONLY_NET while Bob is signed in; posted is set by the
        // callback, which waitFor then waits on.
        Wup.newTaskWithoutTag(new CommentPostRequest("One more", null, 101L, 0, 0, 0, 1))
                .execute(CachePolicy.ONLY_NET, posted::set);
        waitFor(() -> posted.get() != null);
        // Back to Alice before the next me tab is built, so that it counts her unread messages.
        PrivateChatTest.signIn(1001L, "Alice");

        BiMainActivity next = meTab();
        BadgeView nextComments = next.findViewById(R.id.moment_info_num);
        // Only the one new comment is unread, so the count is 1, while the likes read earlier stay
        // at 0.
        waitFor(() -> nextComments.getBadgeCount() == 1);
        assertEquals(1, nextComments.getBadgeCount());
        assertEquals(0, ((BadgeView) next.findViewById(R.id.received_like_num)).getBadgeCount());
    }

    /**
     * Set by open to the last UserMsgMainActivity built; a test that reads it must call open
     * first.
     */
    private UserMsgMainActivity shownActivity;

    /**
     * Builds BiMainActivity on the me tab through EXT_TARGET_TAB and runs the pending main-looper
     * work once, so the tab's first loads have started before the caller clicks anything.
     */
    private static BiMainActivity meTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_me");
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private View openFromMeTab(int entry) {
        return open(meTab(), entry);
    }

    /**
     * Asserts that the entry click started UserMsgMainActivity, then builds that activity from the
     * exact started intent so its extras choose the list shown.
     */
    private View open(BiMainActivity main, int entry) {
        main.findViewById(entry).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(UserMsgMainActivity.class.getName(), started.getComponent().getClassName());
        shownActivity = Robolectric.buildActivity(UserMsgMainActivity.class, started).setup().get();
        return shownActivity.getWindow().getDecorView();
    }

    /**
     * Package-visible so PrivateChatTest can read screens the same way.
     */
    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    /**
     * Walks depth-first in child order, so text higher in a list comes earlier in the string: rows
     * "Saved it" then "Ha, nice one" give "…Saved it\n…Ha, nice one\n", and indexOf compares their
     * order. An invisible view is skipped with its whole subtree, and empty TextViews add nothing.
     */
    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * Polls for up to 20 seconds, running the main looper and sleeping 20 ms between checks. It
     * returns quietly on timeout, so the assertion that follows is what fails; the last idle runs
     * anything posted after the condition turned true.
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
