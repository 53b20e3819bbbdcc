/*
 * A Robolectric test opens the community tab's discovery page against a local StubServer and finds
 * the row for "Bar 2" in a topic list. Tapping that row must start CommunityTopicActivity with the
 * bar's id and name as extras. The test runs on a tall 360x1600 dp screen, so the rows are laid
 * out, and it uses the text and waitFor helpers from CommunityTabTest.
 */
package com.duowan.bi.biz.discovery;

import static com.duowan.bi.biz.discovery.CommunityTabTest.text;
import static com.duowan.bi.biz.discovery.CommunityTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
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
import org.robolectric.annotation.Config;

/** A topic row of the discovery page opens that topic's page through the link the server gives it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TopicRowTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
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
    public void tappedTopicOpensItsPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_community");
        BiMainActivity activity = Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
        CommunityMainFragment tab = (CommunityMainFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tab_community");
        // Jumps straight to page 1 without the smooth scroll, so DiscoveryFragment is created at
        // once.
        tab.getScrollViewPager().setCurrentItem(1, false);
        DiscoveryFragment page = null;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            page = f instanceof DiscoveryFragment ? (DiscoveryFragment) f : page;
        }
        View root = page.getView();
        // Waits until the bar list is on screen and came from the server's getTotalBar call.
        waitFor(() -> text(root).contains("Bar 2") && server.wupCalls().contains("zbui.getTotalBar"));
        TopicListFragment topics = null;
        // Of the page's TopicListFragments, the one whose text shows "Bar 2" is chosen. The last
        // match wins.
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            topics = f instanceof TopicListFragment && text(f.getView()).contains("Bar 2") ? (TopicListFragment) f : topics;
        }
        RecyclerView rows = topics.getView().findViewById(R.id.recycler_view);
        View bar2 = null;
        // The row is found by its flattened text. The last matching child wins, and it stays null
        // if none is laid out.
        for (int i = 0; i < rows.getChildCount(); i++) {
            bar2 = text(rows.getChildAt(i)).contains("Bar 2") ? rows.getChildAt(i) : bar2;
        }
        bar2.performClick();

        // The click starts an activity, which Robolectric records on the main activity instead of
        // launching.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommunityTopicActivity.class.getName(), opened.getComponent().getClassName());
        // getIntExtra falls back to 0, so a 2 proves that the row passed its own bar id.
        assertEquals(2, opened.getIntExtra("ext_bar_id", 0));
        assertEquals("Bar 2", opened.getStringExtra("ext_bar_name"));
        assertTrue(server.wupCalls().contains("zbui.getTotalBar"));
    }
}
