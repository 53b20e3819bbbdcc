/*
 * Opens a user's emoticon package list by passing an in-app action link to
 * NavigationUtils.openUrl, then checks that the names shown came from the StubServer. Each test
 * gets a fresh server that AppServerSetting points the app at. tearDown undoes this in reverse
 * order: it clears the Wup listener, restores the HTTP setting and stops the server.
 */
package com.duowan.bi.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.entity.EmoticonBeanRsp;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.NavigationUtils;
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

/** A user's emoticon packages, as the in-app link "emoticonList" opens them. */
@RunWith(RobolectricTestRunner.class)
public class UserEmoticonPackagesTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        // Cleared first, so the next test starts without a Wup listener left over from this one.
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void linkListsThePackagesTheUserMade() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openUrl(host, "http://links.example/action?action=emoticonList&uId=1002", 0);
        UserEmoticonListActivity page = Robolectric.buildActivity(UserEmoticonListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = page.findViewById(R.id.emoticon_lv);
        // The list fills in after the server answers, so the test waits until at least one name is
        // there before comparing.
        await(() -> !names(list).isEmpty());
        // The comparison is on the joined string, so both the names and their order in the adapter
        // must match, e.g. "[Sleepy friends, Bird song]".
        assertEquals("[Sleepy friends, Bird song]", names(list).toString());
        // The recorded HTTP calls must include GetEmoticonList, which shows the names came from
        // that request.
        assertTrue(server.httpCalls().contains("doutu/apiEmoticon.php?GetEmoticonList"));
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<EmoticonBeanRsp> items = adapter == null ? null : ((BaseListAdapter<EmoticonBeanRsp>) adapter).getItems();
        for (EmoticonBeanRsp item : items == null ? new ArrayList<EmoticonBeanRsp>() : items) {
            names.add(item.emoticonName);
        }
        return names;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 20 seconds and drains the main looper on each pass so posted callbacks
        // run. If the condition still doesn't hold after that, it fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
