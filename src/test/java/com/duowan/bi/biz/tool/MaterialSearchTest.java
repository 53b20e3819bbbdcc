/*
 * Checks how materials are found through the app, against a stub server. One test opens the make
 * tab's search from the main activity, waits for the server's hot words to appear, taps the first
 * and waits for the search results. The other goes from the emoticon search to the hot-materials
 * ranking and checks the list and the HTTP call behind it. The helpers dig the loaded items out of
 * the adapters, and await polls with the main looper idled, since results arrive asynchronously.
 */
package com.duowan.bi.biz.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.tool.adapter.ToolMainSearchAdapter;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.doutu.EmoticonSearchActivity;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.tool.HotMaterialActivity;
import com.ixtebex.lang.db.cache.DbCacheOpenHelper;
import com.ixtebex.lang.wup.Wup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Finding materials: the make tab's search with the server's hot words, and the hot materials ranking. */
@RunWith(RobolectricTestRunner.class)
public class MaterialSearchTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // Empties the dbCache table, so each test starts with nothing cached by an earlier test.
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
    }

    @After
    public void tearDown() {
        // Clears the listener passed to the static Wup setter, so it does not carry over into
        // later tests.
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void tappedHotWordSearchesTheMaterials() throws Exception {
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class).setup().get();
        main.findViewById(R.id.search_layout).performClick();
        ToolMainSearchActivity search = Robolectric.buildActivity(ToolMainSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup hot = search.findViewById(R.id.hot_auto_next_line_layout);
        // Hot words arrive from the server asynchronously, so the test waits until the layout has
        // children.
        await(() -> hot.getChildCount() > 0);
        assertEquals("card", ((TextView) hot.getChildAt(0)).getText().toString());
        assertEquals("caption", ((TextView) hot.getChildAt(1)).getText().toString());

        hot.getChildAt(0).performClick();
        RecyclerView results = search.findViewById(R.id.search_brv);
        // The adapter may be set before the results arrive, so both are checked.
        await(() -> results.getAdapter() != null && !names(results).isEmpty());
        assertEquals("[Birthday card, Holiday card]", names(results).toString());
    }

    @Test
    public void hotRankingFromTheEmoticonSearchListsTheMaterials() throws Exception {
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class).setup().get();
        EmoticonSearchActivity.start(main, null);
        EmoticonSearchActivity search = Robolectric.buildActivity(EmoticonSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        search.findViewById(R.id.tv_to_hot_material).performClick();
        HotMaterialActivity hot = Robolectric.buildActivity(HotMaterialActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        ListView list = hot.findViewById(R.id.rcv_hot_material);
        // items returns null until the list holds data, so this waits until the ranking is loaded.
        await(() -> items(list) != null);
        assertEquals(6, items(list).size());
        assertEquals("Birthday card", items(list).get(0).bi_name);
        // Confirms the ranking came from the server's ranking call.
        assertTrue(server.httpCalls().contains("apiHot.php?getTopRank"));
    }

    @SuppressWarnings("unchecked")
    private static List<MaterialItem> items(ListView list) {
        if (list.getAdapter() == null) {
            return null;
        }
        // A list with a header or footer wraps its adapter, so the wrapper is unwrapped to reach
        // the app's adapter.
        Object adapter = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        List<MaterialItem> items = ((BaseListAdapter<MaterialItem>) adapter).getItems();
        // Empty and missing lists both return null, which callers treat as not loaded yet.
        return items == null || items.isEmpty() ? null : items;
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(RecyclerView results) {
        List<String> names = new ArrayList<>();
        for (MaterialItem item : ((ToolMainSearchAdapter) results.getAdapter()).getData()) {
            names.add(item.bi_name);
        }
        return names;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 s, idling the main looper and sleeping 10 ms between checks so
        // background results can be posted and run.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a timeout fails with "timed out" instead of
        // returning quietly.
        assertTrue("timed out", done.getAsBoolean());
    }
}
