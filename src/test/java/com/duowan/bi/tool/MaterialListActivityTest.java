/*
 * Drives the material category screen end to end on Robolectric against a local StubServer. Each
 * test starts a fresh server on a free port, points the app's HTTP at it, and empties the db cache
 * so earlier answers don't leak in. A test opens the screen through NavigationUtils.openUrl with a
 * clist link and builds the activity from the intent that call started. It then polls the main
 * looper until the MaterialFragment's RecyclerView holds the expected names. The await and idle
 * helpers run queued main-thread work between short real sleeps, because server answers arrive on
 * other threads.
 */
package com.duowan.bi.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.R;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.titlebar.TitleBarViews;
import com.ixtebex.lang.wup.Wup;

import com.ixtebex.lang.db.cache.DbCacheOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A material category's list, opened as the make tab's categories open it (action clist). */
@RunWith(RobolectricTestRunner.class)
public class MaterialListActivityTest {

    /**
     * Request path counted in server.httpCalls(), so each list page the screen asks for adds one.
     */
    private static final String LIST_CALL = "apiBiList_cate_new.php";

    /**
     * The failed-load test replaces this with a server restarted on the same port, so tearDown
     * always stops whichever one is live.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // answers cached by an earlier test in this process name that test's server
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
    }

    @After
    public void tearDown() {
        // Clears the Wup listener so none outlives this test in the shared process.
        Wup.setListener(null);
        // Undoes pointAppAt before the server goes away.
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void categoryListsItsMaterialsAndATapOpensTheMaterial() throws Exception {
        MaterialListActivity screen = openCategory();
        RecyclerView list = listOf(screen);
        // The category starts with two materials; waiting on the count keeps the asserts off an
        // adapter whose first page hasn't landed.
        await(() -> names(list).size() == 2);
        assertEquals(java.util.Arrays.asList("Birthday card", "Holiday card"), names(list));
        assertEquals("Cards", ((TitleBarViews) screen.getTitleBarView()).getTitleView().getText().toString());

        // Taps the card inside the second row; position 1 has a view holder only because both rows
        // are laid out by now.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.material_card_cell).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MaterialEditActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndStopsAtTheLast() throws Exception {
        // Adds 25 materials to a category that already holds 2, so 27 in all: a first page of 20,
        // then a last page of 7.
        for (int i = 0; i < 25; i++) {
            server.addMaterial(100 + i, "bi_" + (100 + i), "Card " + i, "card");
        }
        MaterialListActivity screen = openCategory();
        RecyclerView list = listOf(screen);
        await(() -> names(list).size() == 20);
        // Call count after the first page, used below to prove the scroll asked for more.
        int firstPageCalls = listCalls();

        // Scrolling to the last adapter position is what makes the list ask for its next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> names(list).size() == 27);
        // Index 26 is the last of 27, so the materials added above end the list.
        assertEquals("Card 24", names(list).get(26));
        int lastPageCalls = listCalls();
        assertTrue(lastPageCalls > firstPageCalls);

        // the last page: scrolling on asks the server for nothing more
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Half a second for any further request to reach the server before the call count is
        // compared.
        idle(500);
        assertEquals(lastPageCalls, listCalls());
        assertEquals(27, names(list).size());
    }

    /** A first load the server fails shows the refresh view instead of a blank page; a tap once it is back loads the list. */
    @Test
    public void aFailedFirstLoadShowsTheRefreshViewAndATapReloads() throws Exception {
        // Kept so the restarted server answers at the same base URL the app was pointed at.
        int port = server.getPort();
        // Stopped before the screen opens, so its very first load fails.
        server.stop();
        MaterialListActivity screen = openCategory();
        // The loading dialog closing marks that the failed request has come back.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        View refresh = screen.findViewById(R.id.content_refresh);
        assertEquals("refresh view", View.VISIBLE, refresh.getVisibility());
        assertEquals("pager", View.GONE, screen.findViewById(R.id.material_viewpager).getVisibility());

        // Restarted on the old port, so the refresh tap reaches it without re-pointing the app.
        server = StubServer.start(port);
        refresh.performClick();
        RecyclerView list = listOf(screen);
        await(() -> names(list).size() == 2);
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.material_viewpager).getVisibility());
    }

    private int listCalls() {
        return Collections.frequency(server.httpCalls(), LIST_CALL);
    }

    private MaterialListActivity openCategory() {
        // A bare activity is the caller, so the link has a context whose started intents
        // Robolectric records.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // the link of the make tab's "Cards" category, as the server hands it
        NavigationUtils.openUrl(caller, server.getBaseUrl() + "/action?action=clist&cid=card&ctitle=Cards");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Fails early if the clist link routed anywhere else.
        assertEquals(MaterialListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MaterialListActivity.class, intent).setup().get();
    }

    private static RecyclerView listOf(MaterialListActivity screen) throws InterruptedException {
        // The fragment is added, and its view created, after the activity's setup, so both are
        // polled for.
        await(() -> page(screen) != null && page(screen).getView() != null);
        return page(screen).getView().findViewById(R.id.recycler_view);
    }

    private static Fragment page(MaterialListActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof MaterialFragment) {
                return f;
            }
        }
        return null;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's data rather than laid-out rows, so items scrolled off screen still
        // count.
        for (MaterialItem item : ((MaterialCardRecyclerViewAdapter) list.getAdapter()).getData()) {
            names.add(item.bi_name);
        }
        return names;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Twenty-second cap; the final assert turns a timeout into a "timed out" failure instead
        // of a hang.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void idle(long ms) throws InterruptedException {
        // Each pass runs all due main-looper tasks, then sleeps 10 ms, so callbacks posted from
        // network threads during the wait run too; the do-while makes at least one pass even for a
        // small ms.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
