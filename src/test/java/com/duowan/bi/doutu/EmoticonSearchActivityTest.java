/*
 * Drives the emoticon search screen under Robolectric against a local stub server. Each test opens
 * the search screen either through the emoticon tab's search bar or with a keyword handed to
 * EmoticonSearchActivity.start, then types a word, taps the title bar's right text and polls the
 * main looper until the list or the empty view settles. setUp points the app at a freshly started
 * stub and tearDown undoes that in reverse, so each test's call log holds only its own requests.
 * Results are read off the list's adapter through DouTuMainFragmentTest's helpers, while texts
 * flattens the window to strings for rows the adapter items do not carry.
 */
package com.duowan.bi.doutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Searching emoticons: from the emoticon tab's search box to the results the server finds. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonSearchActivityTest {

    /**
     * Replaced in every setUp; its call log is what the assertions on request paths read.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Started before the app is redirected, since pointAppAt takes the running server object.
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        // Undoes setUp in reverse: listener first, then the app's address, then the stub, leaving
        // nothing redirected for the next test.
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void searchFromTheEmoticonTabShowsTheMatchingEmoticons() throws Exception {
        EmoticonSearchActivity search = openSearchFromTheTab();
        ((EditText) search.findViewById(R.id.keyword_et)).setText("cat");
        // The title bar's right text acts as the search button; the keyword is whatever the box
        // holds at this moment.
        search.findViewById(R.id.bi_titlebar_right_tv).performClick();

        // The list's visibility is part of the wait, so the check does not read items while the
        // package answer is still out.
        List<DouTuHotImg> found = awaitResults(search, () -> search.findViewById(R.id.blv_emo).getVisibility() == View.VISIBLE);
        assertNotNull(found);
        // One search sends two requests, one for pictures and one for packages; both paths must be
        // in the stub's log.
        assertTrue(server.httpCalls().contains("doutu/apiDoutu.php?GetDouTuSearch"));
        assertTrue(server.httpCalls().contains("doutu/apiEmoticon.php?GetEmotionSearch"));
        // The stub answers "cat" with two emoticons, and the list keeps the server's order, so
        // index 0 is "angry cat".
        assertEquals(2, found.size());
        assertEquals("angry cat", found.get(0).title);
        assertEquals("sleepy cat", found.get(1).title);
    }

    @Test
    public void aWordMatchingNothingShowsNotFoundAndOneMatchingOnlyAPackageNameShowsThePackageWithoutTheLastWordsPictures() throws Exception {
        EmoticonSearchActivity search = openSearchFromTheTab();
        EditText box = search.findViewById(R.id.keyword_et);
        // A word the stub finds nothing for, in either request.
        box.setText("zebra");
        search.findViewById(R.id.bi_titlebar_right_tv).performClick();
        TextView empty = search.findViewById(R.id.empty_tv);
        DouTuMainFragmentTest.await(() -> empty.getVisibility() == View.VISIBLE);
        // The empty text wraps the searched word in fixed words, so it must be exactly the keyword
        // typed.
        assertEquals("没有搜索到 zebra 哦！", empty.getText().toString());

        // A successful search comes between the two checks, so the null items awaited later show
        // the pictures were cleared, not that they were never loaded.
        ListView list = search.findViewById(R.id.blv_emo);
        box.setText("cat");
        search.findViewById(R.id.bi_titlebar_right_tv).performClick();
        // Waits until cat's pictures are really in the adapter before the next word is typed.
        DouTuMainFragmentTest.await(() -> list.getVisibility() == View.VISIBLE && DouTuMainFragmentTest.adapterItems(list) != null);

        // "kittens" names only a package: it shows, and none of cat's pictures stays in the list
        box.setText("kittens");
        search.findViewById(R.id.bi_titlebar_right_tv).performClick();
        // The package row is found by its title anywhere in the window, since it is not one of the
        // adapter's picture items.
        DouTuMainFragmentTest.await(() -> texts(search.getWindow().getDecorView()).contains("My kittens")
                && DouTuMainFragmentTest.adapterItems(list) == null);
        // With only a package matching, the list stays visible and the empty layout stays hidden
        // even though no picture is left.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.empty_rl).getVisibility());
    }

    @Test
    public void keywordHandedToTheSearchScreenIsSearchedAtOnce() throws Exception {
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class).setup().get();
        // Robolectric does not launch the activity; the started intent is taken from the main
        // activity's shadow and built by hand.
        EmoticonSearchActivity.start(main, "panda");
        Intent started = shadowOf(main).getNextStartedActivity();
        EmoticonSearchActivity search = Robolectric.buildActivity(EmoticonSearchActivity.class, started).setup().get();

        // Waiting for the package title as well as the items means both requests made for the
        // handed keyword have been answered.
        List<DouTuHotImg> found = awaitResults(search, () -> texts(search.getWindow().getDecorView()).contains("Panda party"));
        // The handed keyword is also written into the box, not only searched.
        assertEquals("panda", ((EditText) search.findViewById(R.id.keyword_et)).getText().toString());
        assertEquals(2, found.size());
        assertEquals("dancing panda", found.get(0).title);
    }

    @Test
    public void searchThatCannotReachTheServerShowsTheNotFoundView() throws Exception {
        // A loopback socket bound to port 0 gets a free port; once it is closed, nothing listens
        // there, so the app's requests fail to connect.
        int freePort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            freePort = socket.getLocalPort();
        }
        // Only the HTTP address moves to the dead port; the stub started in setUp keeps running,
        // so its empty log proves no request reached it.
        AppServerSetting.pointHttpAt("127.0.0.1", freePort);
        EmoticonSearchActivity search = openSearchFromTheTab();
        ((EditText) search.findViewById(R.id.keyword_et)).setText("cat");
        search.findViewById(R.id.bi_titlebar_right_tv).performClick();

        TextView empty = search.findViewById(R.id.empty_tv);
        DouTuMainFragmentTest.await(() -> empty.getVisibility() == View.VISIBLE);
        // A failed request ends in the same empty text as a search that found nothing.
        assertEquals("没有搜索到 cat 哦！", empty.getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.blv_emo).getVisibility());
        assertTrue(server.httpCalls().isEmpty());
    }

    /**
     * Collects every TextView's text, depth first with a parent before its children, without
     * looking at visibility, so hidden texts are included too.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Opens the main activity on the emoticon tab through EXT_TARGET_TAB, taps the tab's search
     * bar and checks that the intent it starts names the search screen before building that screen
     * from it.
     */
    private static EmoticonSearchActivity openSearchFromTheTab() {
        Intent main = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_doutu");
        BiMainActivity activity = Robolectric.buildActivity(BiMainActivity.class, main).setup().get();
        // The tab fragment is found by the same tag the intent extra names.
        DouTuMainFragment tab = (DouTuMainFragment) activity.getSupportFragmentManager().findFragmentByTag("tab_doutu");
        tab.getView().findViewById(R.id.search_layout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmoticonSearchActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(EmoticonSearchActivity.class, started).setup().get();
    }

    /**
     * Waits for the emoticons found and for what else the test is after: the packages come by a
     * separate request, and the list shows only once both answers are in, in either order.
     */
    private static List<DouTuHotImg> awaitResults(EmoticonSearchActivity search, BooleanSupplier shown)
            throws InterruptedException {
        // Both conditions are polled together; the items are read again after the wait so the
        // caller gets the list as it stands once the wait ends.
        ListView list = search.findViewById(R.id.blv_emo);
        DouTuMainFragmentTest.await(() -> DouTuMainFragmentTest.adapterItems(list) != null && shown.getAsBoolean());
        return DouTuMainFragmentTest.adapterItems(list);
    }
}
