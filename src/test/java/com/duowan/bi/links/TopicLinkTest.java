/*
 * Opens the topic screen through a link carrying bar id 2 and a name. It checks that both tabs
 * list the bar's moments from the stub server's Wup call and that the post entry passes the bar
 * on. It also checks that a failed load shows a status view that reloads on a tap. setUp empties
 * the dbCache table so cached answers from earlier tests are not reused, and tearDown clears the
 * Wup listener, restores HTTP and stops the server. The two helpers dig the moment ids and the
 * status view out of a pager page.
 */
package com.duowan.bi.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.CommunityTopicActivity;
import com.duowan.bi.biz.discovery.PostMomentActivity;
import com.duowan.bi.biz.discovery.adapter.ExtendedMomentAdapter;
import com.duowan.bi.biz.discovery.bean.DiscoveryItem;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.wup.ZB.BarInfo;
import com.dralavo.widget.MultiStatusView;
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

/** The topic link: the topic page shows the moments posted in that topic (bar). */
@RunWith(RobolectricTestRunner.class)
public class TopicLinkTest {

    private StubServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // answers cached by an earlier test in this process name that test's server
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void topicPageShowsTheTopicsMoments() throws Exception {
        // barId and barName go to the topic screen as link parameters; the id comes back later in
        // the post intent.
        Intent started = Screens.follow(host, Screens.LINK + "toCommunityTopic&barId=2&barName=Fun");
        assertEquals(CommunityTopicActivity.class.getName(), started.getComponent().getClassName());
        CommunityTopicActivity topic = Robolectric.buildActivity(CommunityTopicActivity.class, started).setup().get();
        View root = topic.getWindow().getDecorView();

        // each tab (newest, hottest) loads its own list: wait for both
        ViewPager pager = topic.findViewById(R.id.content_viewpager);
        // Both pages exist only once the pager has created them, and each holds two ids only after
        // its own load has answered.
        Screens.waitFor(() -> pager.getChildCount() == 2
                && momentIds(pager.getChildAt(0)).size() == 2 && momentIds(pager.getChildAt(1)).size() == 2);
        // wupCalls records the Wup function names the server received.
        assertTrue(server.wupCalls().contains("zbui.getBarMomentList"));
        String shown = Screens.text(root);
        assertTrue(shown, shown.contains("Weekend stickers"));
        // A moment from outside this bar must not show, which shows the lists are limited to the
        // bar.
        assertTrue(shown, !shown.contains("First meme of the day"));
        // the page opens on its second tab; the bar's name comes with its moments
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shown, shown.contains("Stickers and greetings"));
        // both tabs (newest, hottest) list the bar's two moments; none has favours, so both newest first
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            // 104 before 103 on both tabs: with no favours to rank by, both lists come out newest
            // first.
            assertEquals("[104, 103]", momentIds(pager.getChildAt(i)).toString());
        }

        // the post entry opens posting into this topic
        topic.findViewById(R.id.bottom_post_moment_layout).performClick();
        Intent post = shadowOf(topic).getNextStartedActivity();
        assertEquals(PostMomentActivity.class.getName(), post.getComponent().getClassName());
        // The post screen gets the BarInfo whose id is the link's barId, 2.
        assertEquals(2, ((BarInfo) post.getSerializableExtra("ext_bar_info")).iBarId);
    }

    @Test
    public void topicThatCannotBeLoadedSaysSoAndLoadsAgainOnATap() throws Exception {
        // With the server stopped before the screen opens, the first page's load must fail.
        server.stop();
        CommunityTopicActivity topic = Robolectric.buildActivity(CommunityTopicActivity.class,
                Screens.follow(host, Screens.LINK + "toCommunityTopic&barId=2&barName=Fun")).setup().get();
        ViewPager pager = topic.findViewById(R.id.content_viewpager);
        // The page is looked up once and then reused, both for the failure text and for the
        // reloaded list.
        View page = pager.getChildAt(0);
        Screens.waitFor(() -> Screens.text(page).contains("加载失败，点击重试"));
        assertTrue(Screens.text(page), Screens.text(page).contains("加载失败，点击重试"));

        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // The tap on the status view reloads; the new server is already pointed at by then.
        statusView(page).performClick();
        Screens.waitFor(() -> momentIds(page).size() == 2);
        assertEquals("[104, 103]", momentIds(page).toString());
    }

    /**
     * Depth-first search returning the first MultiStatusView under v, or null if there is none.
     */
    private static MultiStatusView statusView(View v) {
        if (v instanceof MultiStatusView) {
            return (MultiStatusView) v;
        }
        // The instanceof test runs in the loop condition, so a view that is not a group ends the
        // search at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            MultiStatusView found = statusView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<Long> momentIds(View page) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        List<Long> ids = new ArrayList<>();
        // With no list yet, the loop runs over an empty list and returns no ids.
        for (DiscoveryItem item : list == null ? new ArrayList<DiscoveryItem>()
                : ((ExtendedMomentAdapter) list.getAdapter()).getData()) {
            // Items without a comment or a moment are skipped, so only moment entries count.
            if (item.getComment() != null && item.getComment().tMoment != null) {
                ids.add(item.getComment().tMoment.lMomId);
            }
        }
        return ids;
    }
}
