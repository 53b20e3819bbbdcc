package com.duowan.bi.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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

/** The news tab's video share and the news comment screen, whose layouts their code inflates. */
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
    public void sharingAVideoNewsOpensTheShareDialog() throws Exception {
        ListView list = openNewsTab().getSupportFragmentManager().findFragmentByTag("tab_news").getView().findViewById(R.id.news_lv);
        int video = await(list, 1);
        View row = list.getAdapter().getView(video, null, list);
        row.findViewById(R.id.share_news_tv).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertEquals(View.VISIBLE, share.findViewById(R.id.normal_material_share_qq).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.normal_material_share_wx).getVisibility());
        // each target shows as its own layout (ownLayout), with its name
        assertEquals("QQ好友", ((TextView) share.findViewById(R.id.normal_material_share_qq).findViewById(R.id.qq_friend_tv)).getText().toString());
    }

    @Test
    public void commentScreenOpensAndTakesATypedComment() throws Exception {
        BiMainActivity main = openNewsTab();
        ListView list = main.getSupportFragmentManager().findFragmentByTag("tab_news").getView().findViewById(R.id.news_lv);
        int news = await(list, 0);
        list.getAdapter().getView(news, null, list).findViewById(R.id.comment_news_tv).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsCommentActivity.class.getName(), started.getComponent().getClassName());
        Activity comments = Robolectric.buildActivity(NewsCommentActivity.class, started).setup().get();
        // it opens: its picture strip (CommentAddPictureView) counts its pictures only once laid out, after its count text is bound
        View root = comments.getWindow().getDecorView();

        EditText input = root.findViewById(R.id.comment_input_et);
        input.setText("Looks tasty");
        assertTrue(root.findViewById(R.id.btn_post_comment).isEnabled());
        assertEquals(View.VISIBLE, root.findViewById(R.id.delete_comment_text_iv).getVisibility());
        // the input's cover takes the input's size at the next layout (as a device lays the window out while one types)
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(input.getMeasuredHeight() > 0);
        assertEquals(input.getMeasuredHeight(), root.findViewById(R.id.comment_input_et_cover).getLayoutParams().height);
    }
}
