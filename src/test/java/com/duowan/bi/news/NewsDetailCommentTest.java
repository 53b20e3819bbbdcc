/*
 * Drives the news comment screens under Robolectric against a local stub server. Each test starts
 * the server, points the app at it, empties the dbCache table and saves a phone login for user
 * 1001. It then builds activities by hand from the intents that Robolectric records, clicks their
 * views and polls with waitFor until server answers reach the main looper. Assertions check the UI
 * (adapter counts, popup menu entries, clipboard) and the call names the stub server recorded.
 * logIn is static and package-visible, so a test can switch the saved user partway through.
 */
package com.duowan.bi.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.wup.ZB.Comment;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.db.cache.DbCacheOpenHelper;
import com.ixtebex.lang.wup.Wup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Commenting on a news article from its detail page, opened by the app's newsDetail link from the news tab. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailCommentTest {

    /**
     * Started anew before each test and stopped after it; its base URL is read back through
     * getBaseUrl to build links.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // The server is started first so that pointAppAt has an address to aim the app at.
        AppServerSetting.pointAppAt(server);
        // Empties the dbCache table so each test begins without rows that an earlier test left
        // there.
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
        // Every test begins with user 1001 saved as a phone login, and the first test asserts that
        // the posted comment carries this user's nickname.
        logIn(1001L, "Alice");
    }

    static void logIn(long uid, String nickname) {
        // The credit and access token are derived from the uid, so uid 1002 gives "credit-1002"
        // and "token-1002".
        UserProfile user = new UserProfile();
        user.tId = new UserId();
        user.tId.lUid = uid;
        user.tId.sCredit = "credit-" + uid;
        user.tId.sAccessToken = "token-" + uid;
        user.tBase = new UserBase();
        user.tBase.sNickname = nickname;
        user.tBase.sPhone = "13800000000";
        // If saveLogin reports false, the test fails here at once rather than running under an
        // unexpected user.
        assertTrue(UserModel.saveLogin(user, UserModel.LoginType.PHONE));
    }

    @After
    public void tearDown() {
        // Undoes setUp so that no login, Wup listener or HTTP redirection carries into the next
        // test. HTTP is restored before the server it pointed at goes away.
        UserModel.clearLogin();
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void commentPostedFromTheDetailPageListsUnderThatArticle() throws Exception {
        // Opens the main screen on its news tab, which is the screen the link below is followed
        // from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_news");
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
        // Under Robolectric, openUrl only records the started intent, so the detail activity is
        // built by hand from getNextStartedActivity; the article id 412 travels in the query.
        NavigationUtils.openUrl(main, server.getBaseUrl() + "/news/412?action=newsDetail&newsId=412&title=Rainbow");
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        detail.findViewById(R.id.news_add_comment).performClick();
        // The add-comment button starts the comment screen with the article id as a long extra.
        // Because the fallback is 0, a missing extra fails the comparison with 412.
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(412L, opened.getLongExtra("ext_news_id", 0));
        NewsCommentActivity comments = Robolectric.buildActivity(NewsCommentActivity.class, opened).setup().get();
        ((EditText) comments.findViewById(R.id.comment_input_et)).setText("Seven layers is a lot");
        comments.findViewById(R.id.btn_post_comment).performClick();
        // The list has header or footer views, so its adapter is a HeaderViewListAdapter and the
        // count is taken from the wrapped adapter. A count above 0 means the post's answer has
        // arrived and been listed.
        ListView list = comments.findViewById(R.id.news_comment_lv);
        waitFor(() -> ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        // wupCalls holds the names of the remote calls the stub server received, so this confirms
        // the comment went to the server.
        assertTrue(server.wupCalls().contains("zbui.postComment"));

        // the article's comment list, opened again, holds it
        Comment first = firstComment(412L);
        assertEquals("Seven layers is a lot", first.sContent);
        assertEquals("Alice", first.tUserInfo.sNickname);
    }

    @Test
    public void anOwnCommentDeletedFromItsMenuIsGoneWhenTheListIsOpenedAgain() throws Exception {
        // Posts on article 411 by building the comment screen directly with ext_news_id, without
        // going through the detail page.
        NewsCommentActivity comments = Robolectric.buildActivity(NewsCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsCommentActivity.class).putExtra("ext_news_id", 411L)).setup().get();
        ((EditText) comments.findViewById(R.id.comment_input_et)).setText("So small");
        comments.findViewById(R.id.btn_post_comment).performClick();
        ListView list = comments.findViewById(R.id.news_comment_lv);
        // the posted comment's row (until then the list shows only its footer, which takes no long press)
        waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() && list.getChildAt(list.getHeaderViewsCount()).isLongClickable());
        // one's own comment: 复制 and 删除, no 举报; 复制 puts its text on the clipboard
        View menu = longPressMenu(list);
        // menuWords joins only the visible entries, so an own comment, whose report entry is
        // hidden, gives exactly the copy and delete words.
        assertEquals("复制 删除", menuWords(menu));
        menu.findViewById(R.id.tip_copy_tv).performClick();
        assertEquals("So small", ((android.content.ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());

        // The menu is opened again for delete, which shows a confirmation dialog. Its OK button
        // leads to the operateComment call the wait watches for.
        longPressMenu(list).findViewById(R.id.tip_delete_tv).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.box_alert_dialog_ok_btn).performClick();
        waitFor(() -> server.wupCalls().contains("zbui.operateComment"));

        // Counts the getDraftDetail calls made so far, so the wait can tell the reopened screen's
        // list load from earlier ones; a plain contains check would be met by any earlier call.
        int listed = java.util.Collections.frequency(server.wupCalls(), "zbui.getDraftDetail");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsCommentActivity.class).putExtra("ext_news_id", 411L);
        ListView again = Robolectric.buildActivity(NewsCommentActivity.class, intent).setup().get().findViewById(R.id.news_comment_lv);
        waitFor(() -> java.util.Collections.frequency(server.wupCalls(), "zbui.getDraftDetail") > listed);
        // Once that new load has been answered, the wrapped adapter must hold no rows for article
        // 411.
        assertEquals(0, ((android.widget.HeaderViewListAdapter) again.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void anotherUsersCommentReportedFromItsMenuLeavesTheList() throws Exception {
        // User 1001 posts on article 410 first, so that a comment exists which will belong to
        // another user after the login switch.
        NewsCommentActivity alicePage = Robolectric.buildActivity(NewsCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsCommentActivity.class).putExtra("ext_news_id", 410L)).setup().get();
        ((EditText) alicePage.findViewById(R.id.comment_input_et)).setText("Too sweet");
        alicePage.findViewById(R.id.btn_post_comment).performClick();
        waitFor(() -> server.wupCalls().contains("zbui.postComment"));

        // Switching the saved login to 1002 makes the earlier comment someone else's, so the
        // screen built next lists it as a row that is not one's own.
        logIn(1002L, "Bob");
        NewsCommentActivity comments = Robolectric.buildActivity(NewsCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsCommentActivity.class).putExtra("ext_news_id", 410L)).setup().get();
        ListView list = comments.findViewById(R.id.news_comment_lv);
        waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() && list.getChildAt(list.getHeaderViewsCount()).isLongClickable());
        View menu = longPressMenu(list);
        // For another user's comment the menu shows report where an own comment shows delete.
        assertEquals("复制 举报", menuWords(menu));
        menu.findViewById(R.id.tip_report_tv).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.box_alert_dialog_ok_btn).performClick();
        // The adapter is captured once so the wait can poll it until reporting takes the row out
        // of the list. The server then has an operateComment call, the same name that delete uses.
        NewsCommentAdapter adapter = (NewsCommentAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> adapter.getCount() == 0);
        assertTrue(server.wupCalls().contains("zbui.operateComment"));
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void theTitleOfACommentListOpenedFromTheFeedStaysOnTheList() {
        // Builds the comment screen directly and taps its title. A null from
        // getNextStartedActivity shows the tap started no screen.
        NewsCommentActivity comments = Robolectric.buildActivity(NewsCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsCommentActivity.class).putExtra("ext_news_id", 412L)).setup().get();
        ((com.duowan.bi.view.titlebar.TitleBarViews) comments.getTitleBarView()).getTitleView().performClick();
        assertEquals(null, shadowOf(comments).getNextStartedActivity());
    }

    /** The menu that a long press on the list's first comment opens. */
    private static View longPressMenu(ListView list) {
        // The first comment row sits right after the header views, so its child index equals
        // getHeaderViewsCount().
        list.getChildAt(list.getHeaderViewsCount()).performLongClick();
        // Read from the application's latest popup window, so a second long press returns the
        // newer popup rather than the first one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The menu's shown entries, in order. */
    private static String menuWords(View menu) {
        StringBuilder words = new StringBuilder();
        // Entries are checked in the fixed order copy, delete, report, so the result also pins
        // their order.
        for (int id : new int[] {R.id.tip_copy_tv, R.id.tip_delete_tv, R.id.tip_report_tv}) {
            TextView entry = menu.findViewById(id);
            if (entry.getVisibility() == View.VISIBLE) {
                // A space is added only before the second and later visible entries. Copy and
                // report shown give their two words with one space between; nothing shown gives an
                // empty string.
                words.append(words.length() > 0 ? " " : "").append(entry.getText());
            }
        }
        return words.toString();
    }

    private static Comment firstComment(long newsId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsCommentActivity.class).putExtra("ext_news_id", newsId);
        NewsCommentActivity page = Robolectric.buildActivity(NewsCommentActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.news_comment_lv);
        NewsCommentAdapter adapter = (NewsCommentAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // If the adapter never fills within waitFor's limit, get(0) below throws and the test
        // fails.
        waitFor(() -> adapter.getCount() > 0);
        return adapter.getComments().get(0);
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Polls every 20 ms for up to 20 seconds, running queued main-looper tasks between checks
        // so that answers posted to the main thread get delivered.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !cond.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // waitFor never fails by itself: a condition still false at the deadline shows up in the
        // assertion that follows. This last idle also runs tasks posted just as the condition
        // turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
