/*
 * Opens the emoticon categories screen and one set's screen against a stub server, checking what
 * each shows from the server's answers. Each screen is started through its static start method
 * from a main activity. The queued intent is then built into the activity by hand.
 * DouTuMainFragmentTest's await runs the main looper while polling until the answers fill the
 * views. Each test gets its own server on a free port, and tearDown clears the static Wup listener
 * and undoes the HTTP redirect.
 */
package com.duowan.bi.doutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.ixtebex.lang.wup.Wup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Browsing the emoticon categories that the server answers, and one set of a category. */
@RunWith(RobolectricTestRunner.class)
public class DouTuImgSortActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // This runs before either screen is built, so their first requests reach this server.
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void categoriesScreenShowsTheServersCategories() throws Exception {
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class).setup().get();
        // start only queues the intent on main; the screen is then built from that intent with
        // setup, which runs it through its lifecycle.
        DouTuImgSortActivity.start(main);
        Intent started = shadowOf(main).getNextStartedActivity();
        DouTuImgSortActivity sorts = Robolectric.buildActivity(DouTuImgSortActivity.class, started).setup().get();

        ViewGroup header = sorts.findViewById(R.id.sort_header_ll);
        // The header gains one child per category in the answer. Four are expected, and the names
        // below are checked in the same order.
        DouTuMainFragmentTest.await(() -> header.getChildCount() == 4);
        assertTrue(server.httpCalls().contains("doutu/apiDoutu.php?GetDouTuMaterial"));
        assertEquals("Dog and cat mix", name(header, 0));
        assertEquals("Sleepy friends", name(header, 1));
        assertEquals("Panda party", name(header, 2));
        assertEquals("Bird song", name(header, 3));
        ListView list = sorts.findViewById(R.id.doutu_sort_lv);
        // Beyond its header and footer views, the list has at least one row of its own.
        assertTrue(list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
    }

    @Test
    public void openedSetShowsItsEmoticonsFromTheServer() throws Exception {
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class).setup().get();
        // as a set of the categories screen opens it: the category's name and the set's tag
        DouTuSecondaryActivity.start(main, "Dog and cat mix", "happy dog");
        // The intent is taken from main's queue, since start was given main as its context.
        Intent started = shadowOf(main).getNextStartedActivity();
        DouTuSecondaryActivity set = Robolectric.buildActivity(DouTuSecondaryActivity.class, started).setup().get();

        ListView list = set.findViewById(R.id.content_lv);
        // adapterItems returns null until the adapter holds items, so this waits for the set's
        // answer.
        DouTuMainFragmentTest.await(() -> DouTuMainFragmentTest.adapterItems(list) != null);
        List<DouTuHotImg> shown = DouTuMainFragmentTest.adapterItems(list);
        assertTrue(server.httpCalls().contains("doutu/apiDoutu.php?GetDouTuListDetail"));
        // One emoticon comes back for the tag "happy dog", and it carries that title.
        assertEquals(1, shown.size());
        assertEquals("happy dog", shown.get(0).title);
    }

    private static String name(ViewGroup header, int i) {
        // Reads the category name from the text view inside header child i; the index follows the
        // header's child order.
        return ((TextView) header.getChildAt(i).findViewById(R.id.sort_name_tv)).getText().toString();
    }
}
