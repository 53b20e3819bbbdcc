/*
 * Robolectric tests of the emoticon package search screen, opened from the main activity through
 * EmoPkgSearchActivity.start, with a StubServer serving hot words and search results. The polling
 * and adapter helpers come from DouTuMainFragmentTest, and the view-text collector from
 * EmoticonSearchActivityTest, so the tests share those classes' waiting rules. One test taps a hot
 * word and checks the keyword box, the result list and the hidden hot-word row. The other runs
 * three searches in turn on one screen: one with no match, one with a normal result, and one that
 * matches only a package.
 */
package com.duowan.bi.doutu;

import static org.junit.Assert.assertEquals;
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

import java.util.List;

/** Searching emoticon packages: the server's hot words, and a tapped hot word searched. */
@RunWith(RobolectricTestRunner.class)
public class EmoPkgSearchActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server on a free port for each test, so the recorded calls start empty.
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void tappedHotWordIsSearchedForPackagesAndEmoticons() throws Exception {
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class).setup().get();
        // start records the search Intent on main. Below, that Intent is replayed so the screen is
        // built with the same extras.
        EmoPkgSearchActivity.start(main, null);
        Intent started = shadowOf(main).getNextStartedActivity();
        EmoPkgSearchActivity search = Robolectric.buildActivity(EmoPkgSearchActivity.class, started).setup().get();

        ViewGroup hotWords = search.findViewById(R.id.ll_hot_keywords_layout);
        // Hot words appear as child views once the server answers. The checks below rely on the
        // server's order: dog, cat, panda.
        DouTuMainFragmentTest.await(() -> hotWords.getChildCount() > 0);
        assertEquals("dog", ((TextView) hotWords.getChildAt(0)).getText().toString());
        assertEquals("cat", ((TextView) hotWords.getChildAt(1)).getText().toString());
        assertEquals("panda", ((TextView) hotWords.getChildAt(2)).getText().toString());

        // Child 1 is "cat", per the assertions above. Tapping it should fill the box and run the
        // search.
        hotWords.getChildAt(1).performClick();
        ListView list = search.findViewById(R.id.blv_emo);
        DouTuMainFragmentTest.await(() -> list.getVisibility() == View.VISIBLE);

        assertEquals("cat", ((EditText) search.findViewById(R.id.keyword_et)).getText().toString());
        // adapterItems returns the list's data. The two entries are the server's emoticon results
        // for "cat".
        List<DouTuHotImg> found = DouTuMainFragmentTest.adapterItems(list);
        assertEquals(2, found.size());
        assertEquals("angry cat", found.get(0).title);
        assertTrue(server.httpCalls().contains("doutu/apiEmoticon.php?GetEmotionSearch"));
        // The hot-word row is hidden once results are on screen.
        assertEquals(View.GONE, hotWords.getVisibility());
    }

    @Test
    public void aWordMatchingNothingShowsNotFoundAndOneMatchingOnlyAPackageNameShowsThePackageWithoutTheLastWordsPictures() throws Exception {
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class).setup().get();
        EmoPkgSearchActivity.start(main, null);
        EmoPkgSearchActivity search = Robolectric.buildActivity(EmoPkgSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        EditText box = search.findViewById(R.id.keyword_et);
        box.setText("zebra");
        search.findViewById(R.id.bi_titlebar_right_tv).performClick();
        TextView empty = search.findViewById(R.id.empty_tv);
        DouTuMainFragmentTest.await(() -> empty.getVisibility() == View.VISIBLE);
        // The not-found text includes the searched word, so this also shows that "zebra" was the
        // word sent.
        assertEquals("没有搜索到 zebra 哦！", empty.getText().toString());

        ListView list = search.findViewById(R.id.blv_emo);
        box.setText("cat");
        search.findViewById(R.id.bi_titlebar_right_tv).performClick();
        // Searching "cat" first fills the list, so the next search can show whether the old
        // pictures are cleared.
        DouTuMainFragmentTest.await(() -> list.getVisibility() == View.VISIBLE && DouTuMainFragmentTest.adapterItems(list) != null);

        // "kittens" names only a package: it shows, and none of cat's pictures stays in the list
        box.setText("kittens");
        search.findViewById(R.id.bi_titlebar_right_tv).performClick();
        // Done when the package title is anywhere on screen and adapterItems returns null, which
        // means the list holds none of the previous word's pictures.
        DouTuMainFragmentTest.await(() -> EmoticonSearchActivityTest.texts(search.getWindow().getDecorView()).contains("My kittens")
                && DouTuMainFragmentTest.adapterItems(list) == null);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The not-found area stays hidden because a package did match.
        assertEquals(View.GONE, search.findViewById(R.id.empty_rl).getVisibility());
    }
}
