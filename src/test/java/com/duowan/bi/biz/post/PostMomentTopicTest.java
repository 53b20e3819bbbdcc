/*
 * Posts a moment with no topic chosen, so the first tap on post opens MomentBarInfoSelectActivity
 * for a result instead of posting. The test builds that activity from the captured intent, lays
 * out its list by hand, and taps its second entry. It then relays that activity's result code and
 * intent to the post page, whose bar strip now shows the chosen bar first. A second tap posts, and
 * a rebuilt community tab must list the new moment first with that bar's id. Login, mounted
 * storage and server setup are the same as in PostMomentTest.
 */
package com.duowan.bi.biz.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.MomentBarInfoSelectActivity;
import com.duowan.bi.biz.discovery.PostMomentActivity;
import com.duowan.bi.biz.discovery.adapter.ExtendedMomentAdapter;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.wup.ZB.Moment;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.wup.Wup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Posting a moment into a topic picked on the "更多话题" page, which 发表 opens while no topic is chosen. */
@RunWith(RobolectricTestRunner.class)
public class PostMomentTopicTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Storage is mounted before anything runs, since the upload writes compressed pictures
        // into its cache.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        UserProfile alice = new UserProfile();
        alice.tId = new UserId();
        alice.tId.lUid = 1001L;
        alice.tId.sCredit = "credit-1001";
        alice.tId.sAccessToken = "token-1001";
        alice.tBase = new UserBase();
        alice.tBase.sNickname = "Alice";
        alice.tBase.sPhone = "13800000000";
        // Stops here if the login was not saved, since a signed-out post would fail for another
        // reason.
        assertTrue(UserModel.saveLogin(alice, UserModel.LoginType.PHONE));
    }

    @After
    public void tearDown() {
        // Resets the global login, Wup listener and HTTP redirection before stopping the server.
        UserModel.clearLogin();
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void momentIsPostedIntoTheTopicPickedOnTheMoreTopicsPage() throws Exception {
        BiMainActivity main = openCommunityTab();
        main.findViewById(R.id.post_moment_iv).performClick();
        PostMomentActivity post = Robolectric.buildActivity(PostMomentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup bars = post.findViewById(R.id.history_barinfo_item_layout);
        // Waits for both bars to load; none is tapped, which is why post opens the topic page.
        waitFor(() -> bars.getChildCount() == 2);
        ((EditText) post.findViewById(R.id.input_et)).setText("Into the picked topic");
        pick(post, picture(post.getCacheDir()));

        // 发表 with no topic chosen opens the topic page, as "更多话题" does
        post.getRightTextView().performClick();
        // The topic page is captured as a for-result intent, not launched.
        ShadowActivity.IntentForResult more = shadowOf(post).getNextStartedActivityForResult();
        assertNotNull(more);
        assertEquals(MomentBarInfoSelectActivity.class.getName(), more.intent.getComponent().getClassName());
        MomentBarInfoSelectActivity topics = Robolectric.buildActivity(MomentBarInfoSelectActivity.class, more.intent).setup().get();
        RecyclerView list = topics.findViewById(R.id.base_brv);
        // Two items means the topic list has loaded from the server.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Robolectric does not lay this list out by itself, so it has no child rows to click until
        // it is measured and laid out here with room for both.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).performClick(); // Bar 1 (Bar 2, where she last posted, comes first)
        // Picking an entry finishes the topic page, leaving its result to be read.
        assertTrue(topics.isFinishing());
        // Robolectric does not pass results between separately built activities, so the code and
        // intent are handed to the post page by hand.
        shadowOf(post).receiveResult(more.intent, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        // The picked bar now sits at index 0 of the strip.
        assertEquals("Bar 1", ((TextView) bars.getChildAt(0)).getText().toString());

        // With a topic chosen, the same tap now posts.
        post.getRightTextView().performClick();
        waitFor(() -> "发布动态成功！".equals(toastText()));
        assertEquals("发布动态成功！", toastText());
        RecyclerView moments = openCommunityTab().findViewById(R.id.recycler_view);
        // Waits until the rebuilt list has data before reading its first entry.
        waitFor(() -> moments.getAdapter() != null && !((ExtendedMomentAdapter) moments.getAdapter()).getData().isEmpty());
        Moment first = ((ExtendedMomentAdapter) moments.getAdapter()).getData().get(0).getComment().tMoment;
        assertEquals("Into the picked topic", first.sContent);
        // 1 is the id of Bar 1, the topic picked above.
        assertEquals(1, first.iBarId);
    }

    private BiMainActivity openCommunityTab() {
        // EXT_TARGET_TAB selects the community tab; each call is a new activity that reloads from
        // the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_community");
        return Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
    }

    /** Taps the add tile, which opens the picker, and hands the file back as the picker does. */
    private static void pick(PostMomentActivity post, File file) {
        // The permission is granted before the tap, so the add tile opens the picker directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView grid = post.findViewById(R.id.selected_file_gv);
        // Position 0 is the add tile; a fresh view is built for the click.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult picker = shadowOf(post).getNextStartedActivityForResult();
        // Returns RESULT_OK with the file's uri, as a picker would.
        shadowOf(post).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static File picture(File dir) throws Exception {
        // A 40×30 RGB PNG written to the given directory under a fixed name.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        File file = new File(dir, "topic.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            javax.imageio.ImageIO.write(image, "png", out);
        }
        return file;
    }

    /**
     * Reads the toast's custom text view, or null while no toast or view exists.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * Polls for up to 20 s, idling the main looper every 20 ms, and returns silently on timeout.
     */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !cond.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
