/*
 * Posts a moment from the community tab's post button, signed in as a phone-verified user, against
 * a local StubServer with external storage mounted. openPostPage starts BiMainActivity on the
 * community tab, taps the post button, and returns the started PostMomentActivity once its bar
 * strip holds two entries. pick feeds a picture back as the picker's activity result. After the
 * success toast, the community tab is built again and firstListedMoment reads its first moment, so
 * the assertions check what the server returned. Other tests cover the refusal when no picture is
 * picked, and a TIFF that native graphics mode cannot decode.
 */
package com.duowan.bi.biz.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Posting a moment from the community tab's post button, as a signed-in user with a verified phone. */
@RunWith(RobolectricTestRunner.class)
public class PostMomentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The phone's shared storage is mounted (the upload compresses pictures into its cache).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the OS choose a free port; pointAppAt must follow so requests reach it.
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
        // If the saved login failed, posting would be refused for an unrelated reason, so the test
        // stops here.
        assertTrue(UserModel.saveLogin(alice, UserModel.LoginType.PHONE));
    }

    @After
    public void tearDown() {
        // Clears the global login, listener and redirection so the next test starts from a clean
        // app state.
        UserModel.clearLogin();
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void postedMomentWithTextAndPictureIsListedByTheServer() throws Exception {
        PostMomentActivity post = openPostPage();
        // The bar strip offers the server's bars, the one she last posted in (Bar 2) first.
        ViewGroup bars = post.findViewById(R.id.history_barinfo_item_layout);
        assertEquals("Bar 2", ((TextView) bars.getChildAt(0)).getText().toString());
        assertEquals("Bar 1", ((TextView) bars.getChildAt(1)).getText().toString());
        // Bar 1 is tapped so the posted moment can be checked for iBarId 1 below.
        bars.getChildAt(1).performClick();
        ((EditText) post.findViewById(R.id.input_et)).setText("My first posted meme");
        pick(post, picture(post.getCacheDir()));
        // One picked picture brings the grid's count to 2, the add tile included.
        assertEquals(2, ((GridView) post.findViewById(R.id.selected_file_gv)).getAdapter().getCount());

        // The title bar's right text is the post button.
        post.getRightTextView().performClick();
        // The post needs both the upload and the moment request answered by the server, so it is
        // polled rather than idled once.
        waitFor(() -> "发布动态成功！".equals(toastText()));
        assertEquals("发布动态成功！", toastText());

        // The community list, opened again, starts with the new moment and its uploaded picture.
        Moment first = firstListedMoment(openCommunityTab());
        assertEquals("My first posted meme", first.sContent);
        // 1001 is the uid saved for Alice in setUp.
        assertEquals(1001L, first.lUid);
        assertEquals(1, first.iBarId);
        assertEquals(1, first.vItem.size());
        // A URL under /upload/ on this server shows the picture was uploaded before the moment was
        // posted.
        assertTrue(first.vItem.get(0).sPicUrl, first.vItem.get(0).sPicUrl.startsWith(server.getBaseUrl() + "/upload/"));
    }

    @Test
    public void textWithoutAPictureIsNotPosted() throws Exception {
        PostMomentActivity post = openPostPage();
        ((ViewGroup) post.findViewById(R.id.history_barinfo_item_layout)).getChildAt(0).performClick();
        ((EditText) post.findViewById(R.id.input_et)).setText("Only words");

        post.getRightTextView().performClick();
        // The refusal needs no server round trip, so one idle is enough for the toast to appear.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the toast's set text, not its custom view, which is what toastText reads.
        assertEquals("没图怎么聊天～", ShadowToast.getTextOfLatestToast());
        // No postMoment request may have reached the server.
        assertFalse(server.wupCalls().contains("zbui.postMoment"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes pictures as a phone does, so a TIFF is not decoded
    public void pictureThePhoneCannotCompressIsPostedAsPicked() throws Exception {
        // Taps the strip's second entry, which is Bar 1.
        PostMomentActivity post = openPostPage();
        ((ViewGroup) post.findViewById(R.id.history_barinfo_item_layout)).getChildAt(1).performClick();
        ((EditText) post.findViewById(R.id.input_et)).setText("A scanned meme");
        // A TIFF is written by ImageIO here, but under native graphics the app cannot decode it to
        // compress it.
        pick(post, picture(post.getCacheDir(), "tiff"));

        post.getRightTextView().performClick();
        waitFor(() -> "发布动态成功！".equals(toastText()));
        assertEquals("发布动态成功！", toastText());

        // The picture went up as it was picked, uncompressed, and the moment lists it.
        Moment first = firstListedMoment(openCommunityTab());
        assertEquals("A scanned meme", first.sContent);
        assertEquals(1, first.vItem.size());
        // A URL under /upload/ on this server shows the picture went up even though it could not
        // be compressed.
        assertTrue(first.vItem.get(0).sPicUrl, first.vItem.get(0).sPicUrl.startsWith(server.getBaseUrl() + "/upload/"));
    }

    /** The post page as the community tab's post button opens it, once its bar strip has loaded. */
    private PostMomentActivity openPostPage() throws InterruptedException {
        // Each call builds a new main activity, so the strip is loaded from the server afresh.
        BiMainActivity main = openCommunityTab();
        main.findViewById(R.id.post_moment_iv).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // The tap only records the intent; the post page is built by hand from it.
        assertEquals(PostMomentActivity.class.getName(), started.getComponent().getClassName());
        PostMomentActivity post = Robolectric.buildActivity(PostMomentActivity.class, started).setup().get();
        ViewGroup bars = post.findViewById(R.id.history_barinfo_item_layout);
        // Two children means the bar request has returned; callers index into both.
        waitFor(() -> bars.getChildCount() == 2);
        return post;
    }

    /** Taps the add tile, which opens the picker, and hands the file back as the picker does. */
    private static void pick(PostMomentActivity post, File file) {
        // The permission is granted before the tap, so the app opens the picker rather than asking
        // for access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView grid = post.findViewById(R.id.selected_file_gv);
        // Clicks position 0, the add tile, using a freshly built view for it.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult picker = shadowOf(post).getNextStartedActivityForResult();
        // A null here means the tap did not open anything for a result.
        assertNotNull(picker);
        // Delivers RESULT_OK with the file's uri as data, as a picker would.
        shadowOf(post).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * EXT_TARGET_TAB selects the community tab; every call builds a new activity, so its list is
     * fetched from the server again.
     */
    private BiMainActivity openCommunityTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_community");
        return Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
    }

    private static Moment firstListedMoment(BiMainActivity main) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Waits until the adapter is set and holds data; until then there is no first moment to
        // read.
        waitFor(() -> list.getAdapter() != null && !((ExtendedMomentAdapter) list.getAdapter()).getData().isEmpty());
        return ((ExtendedMomentAdapter) list.getAdapter()).getData().get(0).getComment().tMoment;
    }

    /** A small PNG picture on disk, as the picker hands back a file. */
    private static File picture(File dir) throws Exception {
        return picture(dir, "png");
    }

    /** A small picture on disk in that format ("png", "tiff", ...), as the picker hands back a file. */
    private static File picture(File dir, String format) throws Exception {
        // A 40×30 RGB image; its pixels are never set.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // The name depends only on the format, so a second call with the same format overwrites
        // the file.
        File file = new File(dir, "picked." + format);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // ImageIO.write returns false when it has no writer for the format, so an unsupported
            // format fails here rather than later in the app.
            assertTrue(javax.imageio.ImageIO.write(image, format, out));
        }
        return file;
    }

    /**
     * Reads the toast's custom text view; returns null if there is no toast or no view, so equals
     * checks stay false.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * Polls for up to 20 s, idling the main looper every 20 ms; on timeout it returns and the next
     * assert reports the failure.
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
