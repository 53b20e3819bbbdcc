/*
 * Drives the news tab of the main screen under Robolectric against a StubServer started fresh for
 * each test. It checks the feed's first page, pulls and new starts that put fresh pages in front,
 * paging at the end of the list, a failed load and its retry, likes, shares and comments. Every
 * test opens the tab through openNewsTab and then waits with await or a task-by-task loop, because
 * the app's network results arrive as main-looper tasks that run only when the test runs them.
 * newsItems, row and texts read what the list holds and shows, and the server's record of WUP
 * calls tells whether a request reached it.
 */
package com.duowan.bi.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.entity.NewsListItem;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import com.ixtebex.lang.db.cache.DbCacheOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.net.InetAddress;
import java.time.Duration;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The news tab of the main screen, opened as NavigationUtils.openMainTab opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsMainFragmentTest {

    private StubServer server;

    /**
     * A new server per test, with the app pointed at it, keeps one test's likes, shares and added
     * news from reaching the next; tearDown undoes the two steps in reverse order.
     */
    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void newsTabShowsTheFeedThatTheServerHolds() throws Exception {
        ListView list = openNewsTab();
        // The banner call is awaited too, so the assertions below run only once both requests of
        // the first load have reached the server.
        await(() -> newsItems(list).size() >= 10 && server.wupCalls().contains("zbui.getNewsBanner"));

        // The newest page first: news 412 down to 403 (a video).
        List<NewsListItem> items = newsItems(list);
        // Ten items in falling id order, e.g. index 0 holds 412 and index 9 holds 403.
        for (int i = 0; i < 10; i++) {
            assertEquals(412L - i, items.get(i).mNewsId);
        }
        assertEquals("Rainbow cake", items.get(0).mTitle);
        assertEquals("Seven layers", items.get(0).mContent);
        assertEquals(1, items.get(9).mItemType);
        assertEquals("Dog learns to skate", items.get(9).mTitle);
        assertTrue(server.wupCalls().contains("zbui.getNewsList"));
        assertTrue(server.wupCalls().contains("zbui.getNewsBanner"));
        assertTrue(texts(list).contains("Seven layers"));
    }

    /** Each start and pull of the device brings a full page of items not on its list in front, signed in or not. */
    @Test
    public void startsAndPullsPutAFullPageOfItemsNotSentInFrontWithNoItemTwice() throws Exception {
        // With a null where clause the delete empties the whole dbCache table, so the tab starts
        // without a cached page; later opens in this test do not clear it again and see what
        // earlier ones left.
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
        ListView list = openNewsTab();
        // The pull starts only after the first page is shown, so it adds a second page rather than
        // racing the first load.
        await(() -> newsItems(list).size() >= 10);
        ((PtrFrameLayout) list.getRootView().findViewById(R.id.container)).autoRefresh();
        List<Long> sent = new ArrayList<>();
        // sent gathers every id seen so far across the three screens, so each later check requires
        // ten ids never shown on any earlier screen.
        assertFullPagesInFront(list, 2, sent);
        TextView tip = list.getRootView().findViewById(R.id.refresh_tip_top_bar);
        assertEquals("又为你截获10条搞笑情报", tip.getText().toString());
        // A second screen opened while signed in must also bring ten unseen items in front.
        NewsDetailCommentTest.logIn(1001L, "Alice");
        try {
            assertFullPagesInFront(openNewsTab(), 2, sent);
        } finally {
            com.duowan.bi.model.UserModel.clearLogin();
        }
        // The third screen is opened after signing out.
        ListView third = openNewsTab();
        assertFullPagesInFront(third, 2, sent);

        // Adding news 1000 gives the next pull an item the earlier screens never received; the
        // pull adds a third page and puts that item first.
        server.addNews(1000L, "Cat answers back", "Blinked first");
        ((PtrFrameLayout) third.getRootView().findViewById(R.id.container)).autoRefresh();
        assertFullPagesInFront(third, 3, sent);
        assertEquals("Cat answers back", newsItems(third).get(0).mTitle);
    }

    /**
     * The list holds the pages' items, ten before each tip, no item twice, and in front ten not sent before. Waits task by task:
     * a pull answered with no items leaves the pull's header scrolling, which idle() would run for ever.
     */
    private static void assertFullPagesInFront(ListView list, int pages, List<Long> sent) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // The loop stops once the list holds more than pages*10 entries, because newsItems also
        // counts the refresh tips: two pages of ten plus at least one tip make 21. After 20 s it
        // gives up, and the assertions below report what arrived.
        while (newsItems(list).size() <= pages * 10 && System.currentTimeMillis() < end) {
            // When nothing is queued the loop sleeps, so network threads can post their results.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        List<Long> ids = new ArrayList<>();
        for (NewsListItem item : newsItems(list)) {
            // A tip must sit on a page boundary: with ten items read before it, 10 % 10 is 0,
            // while a tip after 15 items would fail.
            if (item.mItemType != NewsListItem.ITEM_TYPE_POSITION_REFRESH) {
                assertFalse("twice: " + item.mNewsId, ids.contains(item.mNewsId));
                ids.add(item.mNewsId);
            } else {
                assertEquals(0, ids.size() % 10);
            }
        }
        // Tips are left out of ids, so exactly pages*10 news items must remain, e.g. 20 for two
        // pages.
        assertEquals(pages * 10, ids.size());
        // Only the front ten, the newest page, must be unseen; the pages behind it may repeat
        // earlier screens.
        for (int i = 0; i < 10; i++) {
            assertFalse("sent before: " + ids.get(i), sent.contains(ids.get(i)));
        }
        // Every id now shown is recorded, so the next call checks its front page against all of
        // them.
        sent.addAll(ids);
    }

    @Test
    public void likesOfTwoNewsItemsAndAnUnlikeShowTheirCountsAndMarksAlsoWhenLoadedAgain() throws Exception {
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
        // Likes are sent as the signed-in user; the finally block signs out even when an assertion
        // fails, so later tests start signed out.
        NewsDetailCommentTest.logIn(1001L, "Alice");
        try {
            ListView list = openNewsTab();
            await(() -> newsItems(list).size() >= 10);
            // the second page: 402 (18 likes) and 401 (30)
            scrollUntilShown(list, 401L);
            // Each click is followed by a wait for the new count: 402 goes from 18 to 19, 401 from
            // 30 to 31, then a second click on 402 takes it back to 18.
            favor(list, 402L).performClick();
            await(() -> "19".equals(favor(list, 402L).getText().toString()));
            favor(list, 401L).performClick();
            await(() -> "31".equals(favor(list, 401L).getText().toString()));
            favor(list, 402L).performClick();
            await(() -> "18".equals(favor(list, 402L).getText().toString()));
            // Besides the count, the icon tells liked from not liked.
            assertLikes(favor(list, 402L), "18", false);
            assertLikes(favor(list, 401L), "31", true);

            // A new screen reloads the feed; the counts and icons must come back as left, with 402
            // unliked at 18 and 401 liked at 31.
            ListView again = openNewsTab();
            await(() -> newsItems(again).size() >= 10);
            scrollUntilShown(again, 401L);
            assertLikes(favor(again, 402L), "18", false);
            assertLikes(favor(again, 401L), "31", true);
        } finally {
            com.duowan.bi.model.UserModel.clearLogin();
        }
    }

    /** The like view of the news item's row, scrolled into view. */
    private static TextView favor(ListView list, long newsId) {
        // Selecting the item's adapter position brings its row among the laid-out children, and
        // idling 100 ms lets the list lay out before row searches them. If the id is not in the
        // adapter, row returns null and the findViewById call throws.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NewsListItem && ((NewsListItem) item).mNewsId == newsId) {
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
        return row(list, newsId).findViewById(R.id.favor_news_tv);
    }

    private static void assertLikes(TextView favor, String count, boolean liked) {
        assertEquals(count, favor.getText().toString());
        // Index 0 of getCompoundDrawables is the left drawable; its shadow gives the resource it
        // was loaded from, which tells the liked icon from the plain one.
        assertEquals(liked ? R.drawable.favored_news_icon0 : R.drawable.favor_news_icon0,
                shadowOf(favor.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    /** Scrolls to the end (which loads the next page once the list is idle) until the item's row shows. */
    private static void scrollUntilShown(ListView list, long newsId) throws InterruptedException {
        // setSelection reports no scroll state, so after each jump to the last position the list's
        // own scroll listener is called by hand with SCROLL_STATE_IDLE. The loop repeats until row
        // finds the item among the laid-out children or await's 20 s run out.
        await(() -> {
            list.setSelection(list.getAdapter().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            return row(list, newsId) != null;
        });
    }

    @Test
    public void failedLoadShowsRetryInTheFooterAndTappingItLoadsTheFeed() throws Exception {
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
        int freePort;
        // Binding port 0 lets the system pick a free port; the socket closes at the end of the try
        // block, so nothing listens there and the app's WUP requests to it fail.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            freePort = socket.getLocalPort();
        }
        AppServerSetting.pointWupAt("127.0.0.1:" + freePort);
        ListView list = openNewsTab();
        TextView footer = list.findViewById(R.id.loading_text);
        // The footer shows the failure text, and no getNewsList call reached the server because
        // the WUP address pointed elsewhere.
        await(() -> "加载失败，点击重试".equals(footer.getText().toString()));
        assertEquals("加载失败，点击重试", footer.getText().toString());
        assertFalse(server.wupCalls().contains("zbui.getNewsList"));

        // With WUP pointed back at the server, the click goes to the footer text's grandparent
        // view, and the retry must then fetch the first page.
        AppServerSetting.pointWupAt(server.getWupAddress());
        ((View) footer.getParent().getParent()).performClick();
        // Waiting for 412 at the front shows that the retried load filled the list with the
        // server's newest page.
        await(() -> server.wupCalls().contains("zbui.getNewsList") && !newsItems(list).isEmpty()
                && newsItems(list).get(0).mNewsId == 412L);
        assertEquals(412L, newsItems(list).get(0).mNewsId);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheServerHasNoMore() throws Exception {
        // a first page cached by an earlier test would come before the server's
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
        // The await below uses == before + 2, so the second page must add exactly 402 and 401 and
        // nothing else.
        ListView list = openNewsTab();
        await(() -> newsItems(list).size() >= 10);
        int before = newsItems(list).size();

        // The same steps as scrollUntilShown, done once: jump to the last position, let the list
        // lay out, then report the idle state that makes the list ask for the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // After those two items the footer must show the end-of-feed text rather than load again.
        await(() -> newsItems(list).size() == before + 2);

        // The second page is what is left after news 403: 402 and 401, and then no more.
        List<NewsListItem> items = newsItems(list);
        assertEquals(before + 2, items.size());
        assertEquals(402L, items.get(before).mNewsId);
        assertEquals(401L, items.get(before + 1).mNewsId);
        TextView footer = list.findViewById(R.id.loading_text);
        assertEquals("没有更多了", footer.getText().toString());
    }

    @Test
    public void newsSharedToWeChatRaisesItsShareCount() throws Exception {
        // Registering a package with this name makes the package manager report it installed, so
        // the app can find the share target.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // SENT is cleared, so the size check below counts only this test's message.
        WXAPIFactory.SENT.clear();
        ListView list = openNewsTab();
        await(() -> newsItems(list).size() >= 10);
        scrollUntilShown(list, 401L);
        TextView count = row(list, 401L).findViewById(R.id.share_news_tv);
        // The row's share count is read as text before the share; e.g. 5 must read 6 after a
        // completed share.
        int before = Integer.parseInt(count.getText().toString());

        count.performClick();
        // The share sheet is the latest dialog; clicking the first child of its share_wx group
        // sends one message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.normal_material_share_wx)).getChildAt(0).performClick();
        assertEquals(1, WXAPIFactory.SENT.size());
        // WeChat answers: first a cancelled share, which counts nothing, then one sent
        wxAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        // A cancelled answer leaves the count unchanged; only ERR_OK raises it by one, and only
        // then is shareDraft expected at the server.
        assertEquals(String.valueOf(before), count.getText().toString());
        wxAnswers(BaseResp.ErrCode.ERR_OK);
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        await(() -> server.wupCalls().contains("zbui.shareDraft"));

        // the server counted it: the next start's second page carries the raised count
        ListView again = openNewsTab();
        // The share count in the holder's item on a new screen shows that the server kept the
        // share.
        scrollUntilShown(again, 401L);
        assertEquals(before + 1, ((NewsViewHolder) row(again, 401L).getTag()).newsItem.mShareI);
    }

    private static void wxAnswers(int errCode) throws InterruptedException {
        // Builds an entry activity and hands it the response directly, then idles the looper so
        // the count update it posts is applied before the caller reads the view.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFeedRowShowsACommentPostedOnItsNewsAndDropsItOnceDeleted() throws Exception {
        // An empty cache makes the feed come from the server, so 412 is the row commented on.
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
        NewsDetailCommentTest.logIn(1001L, "Alice");
        try {
            ListView list = openNewsTab();
            // row finds only laid-out rows, so this wait also covers layout.
            await(() -> row(list, 412L) != null);
            row(list, 412L).findViewById(R.id.comment_news_tv).performClick();
            // The click's intent is only recorded; the test builds NewsCommentActivity from that
            // intent itself.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(NewsCommentActivity.class.getName(), opened.getComponent().getClassName());
            NewsCommentActivity comments = Robolectric.buildActivity(NewsCommentActivity.class, opened).setup().get();
            ((android.widget.EditText) comments.findViewById(R.id.comment_input_et)).setText("Seven layers is a lot");
            comments.findViewById(R.id.btn_post_comment).performClick();
            // The feed row shows the comment as the nickname, a full-width colon and the text.
            await(() -> texts(row(list, 412L)).contains("Alice：Seven layers is a lot"));
            assertTrue(texts(row(list, 412L)).contains("Alice：Seven layers is a lot"));

            ListView commentList = comments.findViewById(R.id.news_comment_lv);
            // The first row after the list's headers is the posted comment; the wait holds until
            // that row exists and accepts a long press.
            await(() -> commentList.getChildCount() > commentList.getHeaderViewsCount()
                    && commentList.getChildAt(commentList.getHeaderViewsCount()).isLongClickable());
            // A long press opens a popup with a delete entry, then a confirm dialog whose OK
            // button sends the delete.
            commentList.getChildAt(commentList.getHeaderViewsCount()).performLongClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.tip_delete_tv).performClick();
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.box_alert_dialog_ok_btn).performClick();
            // The feed row must drop the comment once operateComment has been called.
            await(() -> !texts(row(list, 412L)).contains("Alice：Seven layers is a lot"));
            assertTrue(server.wupCalls().contains("zbui.operateComment"));
            assertFalse(texts(row(list, 412L)).contains("Alice：Seven layers is a lot"));
        } finally {
            com.duowan.bi.model.UserModel.clearLogin();
        }
    }

    /** The shown row of the news item, or null. */
    private static View row(ListView list, long newsId) {
        // Only rows currently laid out are children, so an item scrolled off screen gives null
        // even while the adapter holds it.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object holder = list.getChildAt(i).getTag();
            if (holder instanceof NewsViewHolder && ((NewsViewHolder) holder).newsItem != null
                    && ((NewsViewHolder) holder).newsItem.mNewsId == newsId) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The extra asks for the news tab; setup takes the activity through create, start and resume,
     * so the fragment found by the same tag has its view when this returns.
     */
    private static ListView openNewsTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_news");
        BiMainActivity activity = Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
        NewsMainFragment fragment = (NewsMainFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tab_news");
        assertNotNull(fragment);
        return fragment.getView().findViewById(R.id.news_lv);
    }

    /**
     * Keeps NewsListItem entries only, refresh tips included, so sizes taken here count the tips
     * too.
     */
    private static List<NewsListItem> newsItems(ListView list) {
        List<NewsListItem> items = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof NewsListItem) {
                items.add((NewsListItem) adapter.getItem(i));
            }
        }
        return items;
    }

    /** The words shown in the view: those of the shown TextViews under it. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A null view, or one not VISIBLE together with all its children, gives nothing, so text
        // in a hidden part of a row is never reported.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Runs the main looper (where the WUP client posts its results) until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // A timeout asserts nothing: after 20 s the loop ends and the caller's next assertion
        // fails instead. The final idle runs tasks posted between the last check and the return.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
