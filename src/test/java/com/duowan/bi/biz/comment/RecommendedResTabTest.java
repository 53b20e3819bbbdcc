/*
 * Robolectric tests walk from an emoticon package's page to the 推荐 tab of its comment input, and
 * check the recommended packages that a local StubServer returns. Each test starts a new server
 * and points the app at it. The dbCache table is emptied first, so no cached page can show before
 * the server's answer. openRecommendedTab builds the pages and stores the tab fragment in the
 * shared field tab, so tests read tab only after calling it. waitFor runs the main looper until
 * its condition holds or 20 seconds pass, and tearDown undoes the listener, the HTTP setting and
 * the server.
 */
package com.duowan.bi.biz.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.bi.R;
import com.duowan.bi.biz.comment.adapter.EmoticonPkgAdapter;
import com.duowan.bi.biz.comment.adapter.ResourceAdapter;
import com.duowan.bi.biz.comment.bean.CommentItem;
import com.duowan.bi.biz.comment.view.EmojiHistoryItemLayout;
import com.duowan.bi.biz.comment.view.SelectedResourceView;
import com.duowan.bi.biz.comment.bean.EmoticonPackageBean;
import com.duowan.bi.doutu.EmoticonDetailActivity;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.CommonUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.duowan.bi.utils.NavigationUtils;
import com.ixtebex.lang.db.cache.DbCacheOpenHelper;
import com.ixtebex.lang.wup.Wup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The comment input's 推荐 tab, opened from an emoticon package's comment button, lists the server's recommended packages. */
@RunWith(RobolectricTestRunner.class)
public class RecommendedResTabTest {

    /**
     * failedRequestShowsRetryThatAsksAgain replaces this field with a new server, so tearDown
     * stops whichever server is current.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // the tab shows the cached first page before the server's: start with none
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
    }

    @After
    public void tearDown() {
        // Reset so that a listener set while a test runs does not carry into the next test.
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void recommendedTabListsThePackages() throws Exception {
        // tab is assigned inside openRecommendedTab, so this call must come before the next line
        // reads it.
        EmoticonPkgAdapter adapter = openRecommendedTab();
        RecyclerView list = tab.getView().findViewById(R.id.fw_brv);
        // The row count must pass 4 because the list also holds a header (the history row), so
        // four packages give at least five children.
        waitFor(() -> adapter.getData().size() >= 4 && list.getChildCount() > 4);

        List<String> names = new ArrayList<>();
        for (EmoticonPackageBean pkg : adapter.getData()) {
            names.add(pkg.mName);
        }
        // The names list is the failure message, so a wrong count shows which packages actually
        // came.
        assertEquals(names.toString(), 4, names.size());
        assertTrue(names.toString(), names.contains("Dog and cat mix") && names.contains("Bird song"));
        // Shows that the packages came through the HTTP request to the stub server.
        assertTrue(server.httpCalls().contains("doutu/apiEmoticon.php?GetKbRecommendEmoticonList"));
    }

    /** A second visit shows the cached first page and then the server's: each package is listed once. */
    @Test
    public void secondVisitListsEachPackageOnce() throws Exception {
        // The first open fills the cache that the second open shows before its own request.
        EmoticonPkgAdapter first = openRecommendedTab();
        waitFor(() -> first.getData().size() >= 4);
        EmoticonPkgAdapter adapter = openRecommendedTab();
        // Waits until the request has been made twice, once per visit, and
        // SignActivityTest.settled() holds. The idle after it then runs any posted work, so both
        // the cached page and the server's page have been applied before counting.
        waitFor(() -> java.util.Collections.frequency(server.httpCalls(), "doutu/apiEmoticon.php?GetKbRecommendEmoticonList") == 2
                && com.duowan.bi.account.sign.SignActivityTest.settled());
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly 4 means the server's page replaced the cached one and was not appended to it
        // (that would give 8).
        assertEquals(4, adapter.getData().size());
    }

    /** A failed request shows the retry view under the list's header (its rows were miscounted: "Inconsistency detected"); its button asks again. */
    @Test
    public void failedRequestShowsRetryThatAsksAgain() throws Exception {
        // With the server stopped before the tab opens, its request can only fail.
        server.stop();
        EmoticonPkgAdapter adapter = openRecommendedTab();
        RecyclerView list = tab.getView().findViewById(R.id.fw_brv);
        // Waits until the adapter reports one empty view and the list lays out a single child.
        waitFor(() -> adapter.getEmptyViewCount() == 1 && list.getChildCount() == 1);
        assertEquals("拉取失败，点击重试", ((TextView) list.findViewById(R.id.fw_empty_tv)).getText().toString());

        // A new server is needed because the old one is stopped. Assigning the field lets tearDown
        // stop this one.
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // Clicking the retry button sends the request again, now to the new server.
        list.findViewById(R.id.fw_empty_btn).performClick();
        waitFor(() -> adapter.getData().size() >= 4 && list.getChildCount() > 4);
        assertEquals(4, adapter.getData().size());
    }

    /** The history row's default sets open their emoticons, and a pick from 发怒 goes to the selected pictures as one from 大笑. */
    @Test
    public void defaultSetsOpenTheirEmoticonsAndAPickIsSelected() throws Exception {
        // The history row lives in the adapter's header layout, not in the list's data rows.
        android.view.ViewGroup row = openRecommendedTab().getHeaderLayout().findViewById(R.id.history_layout);
        CommentInputFragment input = (CommentInputFragment) tab.getParentFragment();
        SelectedResourceView selected = input.getView().findViewById(R.id.selected_image_res_view);
        // 大笑: happy dog, laughing dog; 发怒: angry cat, surprised panda
        String[][] sets = {{"大笑", "1", "7"}, {"发怒", "2", "8"}};
        for (String[] set : sets) {
            // Every EmojiHistoryItemLayout whose data name matches gets a click. Other children of
            // the row are skipped.
            for (int i = 0; i < row.getChildCount(); i++) {
                if (row.getChildAt(i) instanceof EmojiHistoryItemLayout && set[0].equals(((EmojiHistoryItemLayout) row.getChildAt(i)).getData().mName)) {
                    row.getChildAt(i).performClick();
                }
            }
            // Lets the click's fragment transaction run, so the detail fragment exists before it
            // is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            // The detail fragment is found by its class name used as a tag in the input's child
            // fragment manager.
            RecyclerView grid = input.getChildFragmentManager().findFragmentByTag(EmoticonPkgDetailFragment.class.getName()).getView().findViewById(R.id.recycler_view);
            List<CommentItem> shown = ((ResourceAdapter) grid.getAdapter()).getData();
            // shown is the adapter's live list, so the wait sees it fill in place.
            waitFor(() -> shown.size() == 2 && grid.getChildCount() > 0);
            assertTrue(shown.get(0).getUri().toString().endsWith("/emoticon-" + set[1] + ".png"));
            assertTrue(shown.get(1).getUri().toString().endsWith("/emoticon-" + set[2] + ".png"));
            // its picture in (Robolectric leaves the grid's pictures hidden, unfetched)
            Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(shown.get(0).getUri()), null);
            // The box is checked only after the first picture has a file in Fresco's cache.
            waitFor(() -> CommonUtils.getFrescoCachedFile(shown.get(0).getUri()) != null);

            ((CheckBox) grid.getChildAt(0).findViewById(R.id.check_box)).setChecked(true);
            // The checked picture must become the last item of the selected view.
            assertEquals(shown.get(0).getUri(), selected.getItems().get(selected.getSize() - 1).getUri());
            // Popping the detail fragment returns to the history row for the next set.
            input.getChildFragmentManager().popBackStackImmediate();
        }
        // One pick per set gives two selected pictures.
        assertEquals(2, selected.getSize());
    }

    /**
     * Holds the tab that the most recent openRecommendedTab found. It stays null if no
     * RecommendedResFragment was among the child fragments.
     */
    private RecommendedResFragment tab;

    /** Opens package list-1's page, its comment input's resource panel and the panel's 推荐 tab. */
    private EmoticonPkgAdapter openRecommendedTab() {
        // A plain activity acts as the caller, and the intent it would start is captured instead
        // of launched.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openEmoticonDetail(caller, null, "list-1", false);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        EmoticonDetailActivity page = Robolectric.buildActivity(EmoticonDetailActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(R.id.comment_layout).performClick();
        page.findViewById(R.id.btn_add_pic_handle).performClick();
        CommentInputFragment input = (CommentInputFragment) page.getSupportFragmentManager().findFragmentById(R.id.comment_input_fragment);
        // Switches the pager to page 3, then idles so the page's fragments are created before the
        // search below.
        input.setPagerPage(3);
        shadowOf(Looper.getMainLooper()).idle();
        // If several RecommendedResFragments exist, the last one wins.
        for (Fragment f : input.getChildFragmentManager().getFragments()) {
            if (f instanceof RecommendedResFragment) {
                tab = (RecommendedResFragment) f;
            }
        }
        return (EmoticonPkgAdapter) ((RecyclerView) tab.getView().findViewById(R.id.fw_brv)).getAdapter();
    }

    /**
     * Polls for up to 20000 ms of wall time. Each round advances the main looper's clock by 50 ms
     * and sleeps 10 ms of real time, so that work on other threads can post back. It returns on
     * timeout without failing, which leaves the caller's assertions to report. A final idle runs
     * whatever the last round posted.
     */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !cond.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
