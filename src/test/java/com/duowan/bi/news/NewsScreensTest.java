/*
 * Opens the news tab under Robolectric against a fresh StubServer, finds the first video news in
 * the feed and shares it to QQ through the share dialog, then checks the Bundle recorded in
 * Tencent.SHARED. await polls the main looper until the adapter holds an item of the wanted type,
 * and the test builds that item's row straight from the adapter rather than from the screen.
 */
package com.duowan.bi.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.entity.NewsListItem;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The news feed's rows: a video news shared. */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        AppServerSetting.restoreHttp();
        server.stop();
    }

    private static BiMainActivity openNewsTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_news");
        return Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
    }

    /** Waits for the feed and gives the position of its first news of the type (0 text, 1 video). */
    private static int await(ListView list, int type) throws InterruptedException {
        // Each round advances the main looper 50 ms, sleeps so network threads can post, then
        // scans from position 0; -1 comes back only after 20 s without a match.
        ListAdapter adapter = list.getAdapter();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            for (int i = 0; i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof NewsListItem && ((NewsListItem) item).mItemType == type) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Test
    public void aVideoNewsIsSharedToQqAsItsLink() throws Exception {
        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // The installed package lets the app find the share target; SHARED is cleared so only this
        // share is counted.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        com.tencent.tauth.Tencent.SHARED.clear();
        ListView list = openNewsTab().getSupportFragmentManager().findFragmentByTag("tab_news").getView().findViewById(R.id.news_lv);
        int video = await(list, 1);
        NewsListItem news = (NewsListItem) list.getAdapter().getItem(video);
        // getView with no convert view builds a fresh row for the position, so the item need not
        // be scrolled on screen.
        View row = list.getAdapter().getView(video, null, list);
        row.findViewById(R.id.share_news_tv).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        ((android.view.ViewGroup) share.findViewById(R.id.normal_material_share_qq)).getChildAt(0).performClick();

        assertEquals(1, com.tencent.tauth.Tencent.SHARED.size());
        android.os.Bundle toQq = com.tencent.tauth.Tencent.SHARED.get(0);
        // The link must end with id= and the item's id, e.g. id=403; the link itself is the
        // failure message. After the pick the dialog must be closed.
        assertTrue(toQq.getString("targetUrl"), toQq.getString("targetUrl").endsWith("id=" + news.mNewsId));
        assertEquals(news.mTitle, toQq.getString("title"));
        assertFalse(share.isShowing());
    }
}
