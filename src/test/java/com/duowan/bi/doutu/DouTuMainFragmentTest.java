/*
 * Opens the main screen on its emoticon tab against a stub server and checks what the hot list
 * shows in three cases: the first page, a cached page followed by the network page, and a failed
 * load followed by a retry. Counting HOT_CALL in the server's recorded calls tells how many page
 * loads went out. The footer view at the end of the list shows the load state through its text.
 * await and adapterItems are package-visible and reused by the other emoticon tests.
 */
package com.duowan.bi.doutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.ixtebex.lang.wup.Wup;

import com.ixtebex.lang.db.cache.DbCacheOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The emoticon tab of the main screen: the hot emoticons that the server answers. */
@RunWith(RobolectricTestRunner.class)
public class DouTuMainFragmentTest {

    /**
     * Counted with Collections.frequency, so each load of the hot page shows up as one more entry.
     */
    private static final String HOT_CALL = "doutu/apiDoutu.php?GetHotBiaoQing";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 gives each test its own free port and base URL.
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // answers cached by an earlier test in this process name that test's server
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
    }

    @After
    public void tearDown() {
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void emoticonTabShowsTheServersHotEmoticons() throws Exception {
        ListView list = openTab();
        // Requiring exactly one call makes the test fail if a second load has already gone out.
        await(() -> hotCalls() == 1 && adapterItems(list) != null);

        List<DouTuHotImg> shown = adapterItems(list);
        assertNotNull(shown);
        // The adapter holds ten emoticons, but the list has four rows once the header and footer
        // views are taken off its count.
        assertEquals(10, shown.size());
        assertEquals("happy dog", shown.get(0).title);
        // The picture URL is built on this server's base URL.
        assertEquals(server.getBaseUrl() + "/img/emoticon-1-thumb.png", shown.get(0).getPictureUrl());
        assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void cachedFirstPageIsReplacedByTheNetworkPageNotDoubled() throws Exception {
        ListView first = openTab();
        await(() -> hotCalls() == 1 && adapterItems(first) != null);

        // the second start shows the cached first page, then the same page from the network
        ListView second = openTab();
        // The footer text shows that the second load has finished; reading the size any earlier
        // could catch the list between the cached page and the network page.
        await(() -> hotCalls() == 2 && "没有更多了".equals(footerText(second)));

        // Ten rather than twenty shows that the network page replaced the cached page instead of
        // being appended to it.
        assertEquals(10, adapterItems(second).size());
    }

    @Test
    public void failedLoadOffersRetryThatLoadsThePage() throws Exception {
        int freePort;
        // Binding to port 0 on loopback and closing the socket again yields a port with nothing
        // bound to it, so the tab's request cannot connect.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            freePort = socket.getLocalPort();
        }
        // Only HTTP is pointed at the closed port; pointAppAt later points the app back at the
        // stub server.
        AppServerSetting.pointHttpAt("127.0.0.1", freePort);
        ListView list = openTab();
        // Waits for the footer to show its failure text.
        await(() -> "加载失败，点击重试".equals(footerText(list)));

        AppServerSetting.pointAppAt(server);
        // footer() asks the adapter for a fresh view at the last position, and the click goes to
        // the listener that view was given.
        footer(list).performClick();
        // hotCalls counts only calls that reached the stub server, so exactly one means the failed
        // attempt never arrived there.
        await(() -> hotCalls() == 1 && "没有更多了".equals(footerText(list)));

        assertEquals(10, adapterItems(list).size());
    }

    private static ListView openTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_doutu");
        // setup runs the activity through its lifecycle, so the tab's fragment already exists when
        // it is looked up by tag.
        BiMainActivity activity = Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
        DouTuMainFragment fragment = (DouTuMainFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tab_doutu");
        // Fails here if the target-tab extra did not open the emoticon tab.
        assertNotNull(fragment);
        return fragment.getView().findViewById(R.id.doutu_img_cell_list);
    }

    private int hotCalls() {
        return Collections.frequency(server.httpCalls(), HOT_CALL);
    }

    /** Runs the main looper (where the client posts its results) until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Each pass runs all the work queued on the main looper, then sleeps 10 ms of real time so
        // the client's own threads can answer. The limit is 20 seconds.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more looper run after the loop handles work posted just as the condition turned
        // true, before the final check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The items of a list's own adapter (behind its header/footer wrapper), or null while it has none. */
    @SuppressWarnings("unchecked")
    static List<DouTuHotImg> adapterItems(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with header or footer views wraps its adapter in a HeaderViewListAdapter. The
        // cast below assumes a BaseListAdapter lies underneath.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<DouTuHotImg> items = ((BaseListAdapter<DouTuHotImg>) adapter).getItems();
        // A null list and an empty list both give null, so callers can simply wait for a non-null
        // result.
        return items == null || items.isEmpty() ? null : items;
    }

    private static View footer(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // The footer is the adapter's last position, and passing null as convertView builds a new
        // view.
        return adapter.getView(adapter.getCount() - 1, null, list);
    }

    private static String footerText(ListView list) {
        // The text is read from the footer's loading_text view.
        return ((TextView) footer(list).findViewById(R.id.loading_text)).getText().toString();
    }
}
