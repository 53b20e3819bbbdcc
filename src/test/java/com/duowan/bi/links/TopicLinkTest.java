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
    public void topicThatCannotBeLoadedSaysSoAndLoadsAgainOnATap() throws Exception {
        server.stop();
        CommunityTopicActivity topic = Robolectric.buildActivity(CommunityTopicActivity.class,
                Screens.follow(host, Screens.LINK + "toCommunityTopic&barId=2&barName=Fun")).setup().get();
        ViewPager pager = topic.findViewById(R.id.content_viewpager);
        View page = pager.getChildAt(0);
        Screens.waitFor(() -> Screens.text(page).contains("加载失败，点击重试"));
        assertTrue(Screens.text(page), Screens.text(page).contains("加载失败，点击重试"));

        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        statusView(page).performClick();
        Screens.waitFor(() -> momentIds(page).size() == 2);
        assertEquals("[104, 103]", momentIds(page).toString());
    }

    private static MultiStatusView statusView(View v) {
        if (v instanceof MultiStatusView) {
            return (MultiStatusView) v;
        }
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
        for (DiscoveryItem item : ((ExtendedMomentAdapter) list.getAdapter()).getData()) {
            if (item.getComment() != null && item.getComment().tMoment != null) {
                ids.add(item.getComment().tMoment.lMomId);
            }
        }
        return ids;
    }
}
