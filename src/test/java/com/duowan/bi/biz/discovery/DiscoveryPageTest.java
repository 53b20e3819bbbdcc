/*
 * A Robolectric test opens the community tab and swipes to its second page against a local
 * StubServer. It then reads the shown text to check the most active users, in rank order, and each
 * topic bar with its count of moments. The class is configured with a tall 360x1600 dp screen, and
 * it uses the text and waitFor helpers from CommunityTabTest.
 */
package com.duowan.bi.biz.discovery;

import static com.duowan.bi.biz.discovery.CommunityTabTest.text;
import static com.duowan.bi.biz.discovery.CommunityTabTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.duowan.bi.BiMainActivity;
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

/** The community tab's second page: the most active users and the topic bars. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DiscoveryPageTest {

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
    public void discoveryPageShowsActiveUsersAndTheBars() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_community");
        BiMainActivity activity = Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
        CommunityMainFragment tab = (CommunityMainFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tab_community");
        // Jumps straight to page 1 without the smooth scroll, so the page's fragment is created at
        // once.
        tab.getScrollViewPager().setCurrentItem(1, false);
        DiscoveryFragment page = null;
        // The last DiscoveryFragment among the tab's children is the page that is checked. It
        // stays null if there is none.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            page = f instanceof DiscoveryFragment ? (DiscoveryFragment) f : page;
        }
        View root = page.getView();
        // Waits for both the bar list and the user ranking, since they come from separate calls.
        waitFor(() -> text(root).contains("Bar 2") && text(root).contains("Most active"));

        // Each section must have come from its own server call.
        assertTrue(server.wupCalls().contains("zbuser.getRecomUser"));
        assertTrue(server.wupCalls().contains("zbui.getTotalBar"));
        String shown = text(root);
        // Users ranked by their moments (Alice and Bob 2 each, Carol 1), then each bar with its moments.
        assertTrue(shown, shown.contains("Most active"));
        // indexOf in the flattened text compares screen order: Alice, with more moments, must rank
        // above Carol.
        assertTrue(shown, shown.indexOf("Alice") < shown.indexOf("Carol"));
        // The newline comes from text(), so this checks that Carol's name is directly followed by
        // her count.
        assertTrue(shown, shown.contains("Carol\n1 moments"));
        assertTrue(shown, shown.contains("Bar 1\n3条帖子"));
        assertTrue(shown, shown.contains("Bar 2\n2条帖子"));
    }
}
