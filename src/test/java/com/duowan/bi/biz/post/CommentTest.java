/*
 * Runs the comment flows of a moment's detail page under Robolectric against a StubServer, signed
 * in as the phone-verified user saved in setUp. Tests open pages through openMoment, fill and send
 * the input box with post, then wait with waitFor. waitFor idles the main looper until a condition
 * on the toast or on the page's visible text holds. text, find and row read content from the view
 * tree by its text, not by id. A posted comment is read back by opening the same moment again,
 * which checks that it was stored and not only drawn.
 */
package com.duowan.bi.biz.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.bi.R;
import com.duowan.bi.biz.comment.CommentInputFragment;
import com.duowan.bi.biz.comment.OneKeyMakingResFragment;
import com.duowan.bi.biz.comment.adapter.OnKeyMakingResourceAdapter;
import com.duowan.bi.biz.comment.bean.CommentItem;
import com.duowan.bi.biz.discovery.CommentDetailActivity;
import com.duowan.bi.biz.discovery.MomentDetailActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.tool.bean.MaterialListComment;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.NavigationUtils;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import java.util.function.BooleanSupplier;

/** Commenting on a moment and replying in a comment thread, as the signed-in Alice (phone verified). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CommentTest {

    private StubServer server;

    /**
     * Saves a login with uid, credit, access token, nickname and phone number. saveLogin must
     * return true, otherwise every test would run signed out.
     */
    @Before
    public void setUp() throws Exception {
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
        assertTrue(UserModel.saveLogin(alice, UserModel.LoginType.PHONE));
    }

    /**
     * Wup.setListener(null) clears any listener left on Wup, so none carries into the next test.
     * The server is stopped last.
     */
    @After
    public void tearDown() {
        UserModel.clearLogin();
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    /**
     * A posted comment must clear the input and appear on the open page. A second page opened for
     * moment 103 must list it together with the signed-in user's nickname.
     */
    @Test
    public void commentOnAMomentShowsOnItsPageAndStaysOnTheServer() throws Exception {
        MomentDetailActivity detail = openMoment(103L);
        View root = detail.getWindow().getDecorView();
        waitFor(() -> text(root).contains("Good morning everyone"));

        post(root, "Morning Carol");
        // Waits until the latest toast shows the text the test treats as success. toastText reads
        // it from the toast's custom view.
        waitFor(() -> "发布评论成功！".equals(toastText()));
        assertEquals("发布评论成功！", toastText());
        assertTrue(text(root).contains("Morning Carol"));
        assertEquals("", ((EditText) root.findViewById(R.id.comment_input_et)).getText().toString());

        View again = openMoment(103L).getWindow().getDecorView();
        waitFor(() -> text(again).contains("Morning Carol"));
        assertTrue(text(again), text(again).contains("Alice"));
    }

    /**
     * Tapping a comment with no replies must make it the reply target and change the input hint.
     * Once a reply exists, the same tap opens CommentDetailActivity for that thread instead. A
     * reply posted there must show in the thread and reach the server as a zbui.postCommentEx
     * call.
     */
    @Test
    public void replyOpensTheCommentThreadWhereFurtherRepliesShow() throws Exception {
        MomentDetailActivity detail = openMoment(101L);
        View root = detail.getWindow().getDecorView();
        waitFor(() -> text(root).contains("Saved it"));

        // Tapping Bob's comment (no replies yet) makes it the reply target.
        row(root, "Ha, nice one").performClick();
        assertEquals("回复 Bob", ((EditText) root.findViewById(R.id.comment_input_et)).getHint().toString());
        post(root, "Thanks Bob");
        waitFor(() -> "发布评论成功！".equals(toastText()) && text(root).contains("Thanks Bob"));
        assertTrue(text(root), text(root).contains("Thanks Bob"));

        // Now it has a reply, so tapping it opens its thread.
        row(root, "Ha, nice one").performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), started.getComponent().getClassName());
        CommentDetailActivity thread = Robolectric.buildActivity(CommentDetailActivity.class, started).setup().get();
        View threadRoot = thread.getWindow().getDecorView();
        waitFor(() -> text(threadRoot).contains("Thanks Bob"));
        assertTrue(text(threadRoot), text(threadRoot).contains("Ha, nice one"));

        // The earlier toast already holds the expected text and would make the next waitFor pass
        // at once, so it is cleared first.
        ShadowToast.reset();
        post(threadRoot, "Again, thanks");
        waitFor(() -> "发布评论成功！".equals(toastText()) && text(threadRoot).contains("Again, thanks"));
        assertTrue(text(threadRoot), text(threadRoot).contains("Again, thanks"));
        assertTrue(server.wupCalls().toString(), server.wupCalls().contains("zbui.postCommentEx"));
    }

    /**
     * Opens the picture panel and switches its pager to the second page, whose
     * OneKeyMakingResFragment makes a picture from the typed key. The made item is ticked and the
     * comment posted. On a reopened page, the comment's picture URL must lie under the server's
     * /upload/ path and load an image as wide as the made file.
     */
    @Test
    public void oneKeyMadePictureIsPostedWithTheComment() throws Exception {
        // Storage write permission and a mounted external-storage state are set before the page
        // opens. The made picture is later read back as a file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MomentDetailActivity detail = openMoment(103L);
        View root = detail.getWindow().getDecorView();
        waitFor(() -> text(root).contains("Good morning everyone"));
        root.findViewById(R.id.btn_add_pic_handle).performClick();
        CommentInputFragment input = (CommentInputFragment) detail.getSupportFragmentManager()
                .findFragmentById(R.id.comment_input_fragment);
        input.setPagerPage(1);
        // Lets the pager create the second page's fragment before the child fragments are
        // searched. The loop keeps the last OneKeyMakingResFragment it finds.
        shadowOf(Looper.getMainLooper()).idle();
        OneKeyMakingResFragment tab = null;
        for (Fragment f : input.getChildFragmentManager().getFragments()) {
            if (f instanceof OneKeyMakingResFragment) {
                tab = (OneKeyMakingResFragment) f;
            }
        }
        RecyclerView grid = tab.getView().findViewById(R.id.recycler_view);
        OnKeyMakingResourceAdapter adapter = (OnKeyMakingResourceAdapter) grid.getAdapter();
        ((EditText) grid.findViewById(R.id.onekey_input_et)).setText("good morning");
        grid.findViewById(R.id.btn_make).performClick();
        // Waits until the adapter holds results for this key and its first item has a preview URI,
        // whose path is read as a file below.
        waitFor(() -> "good morning".equals(adapter.getMakingKey()) && !adapter.getData().isEmpty()
                && adapter.getData().get(0).getPreviewUri() != null);
        CommentItem made = adapter.getData().get(0);
        File madeFile = new File(made.getPreviewUri().getPath());

        // Only checkboxes of laid-out tiles are searched, matched by having the made item itself
        // as their tag. The test then expects select state 0 on that item.
        for (int i = 0; i < grid.getChildCount(); i++) {
            CheckBox box = grid.getChildAt(i).findViewById(R.id.check_box);
            if (box != null && box.getTag() == made) {
                box.performClick();
            }
        }
        assertEquals(0, made.getSelectState());
        post(root, "Made for you");
        waitFor(() -> "发布评论成功！".equals(toastText()));
        assertEquals("发布评论成功！", toastText());
        // the stand-in keeps the uploaded made picture, and the comment names it (not the bare figure)
        View again = openMoment(103L).getWindow().getDecorView();
        waitFor(() -> text(again).contains("Made for you"));
        String pic = null;
        // Scans every adapter item, not only laid-out rows, for the comment whose content matches.
        // It takes the picture URL of that comment's first item.
        ListAdapter comments = ((ListView) again.findViewById(R.id.listview)).getAdapter();
        for (int i = 0; i < comments.getCount(); i++) {
            Object row = comments.getItem(i);
            if (row instanceof MaterialListComment && ((MaterialListComment) row).commentEx != null
                    && "Made for you".equals(((MaterialListComment) row).commentEx.sContent)) {
                pic = ((MaterialListComment) row).commentEx.vItem.get(0).sPicUrl;
            }
        }
        assertTrue(pic, pic.startsWith(server.getBaseUrl() + "/upload/"));
        // Downloads the stored picture from the server and compares its width with the made
        // file's, so the upload must be that picture and not some other image.
        try (InputStream in = new URL(pic).openStream()) {
            BufferedImage stored = ImageIO.read(in);
            assertEquals(ImageIO.read(madeFile).getWidth(), stored.getWidth());
        }
    }

    /**
     * Binds one view holder to the made tile, then to an empty CommentItem appended at the end,
     * then back to the made tile. The cover must then show the made picture, so nothing from the
     * empty tile may stay on the holder. Positions add getHeaderLayoutCount because adapter
     * positions count headers first: with no header and two data items, first is 0 and the empty
     * tile is at 1.
     */
    @Test
    public void aMadeTileBoundAgainAfterATileStillMakingShowsItsPicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MomentDetailActivity detail = openMoment(103L);
        waitFor(() -> text(detail.getWindow().getDecorView()).contains("Good morning everyone"));
        detail.findViewById(R.id.btn_add_pic_handle).performClick();
        CommentInputFragment input = (CommentInputFragment) detail.getSupportFragmentManager()
                .findFragmentById(R.id.comment_input_fragment);
        input.setPagerPage(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = null;
        for (Fragment f : input.getChildFragmentManager().getFragments()) {
            // Keeps the grid of the last OneKeyMakingResFragment found; other child fragments
            // leave grid unchanged.
            grid = f instanceof OneKeyMakingResFragment ? f.getView().findViewById(R.id.recycler_view) : grid;
        }
        OnKeyMakingResourceAdapter adapter = (OnKeyMakingResourceAdapter) grid.getAdapter();
        ((EditText) grid.findViewById(R.id.onekey_input_et)).setText("good morning");
        grid.findViewById(R.id.btn_make).performClick();
        waitFor(() -> !adapter.getData().isEmpty() && adapter.getData().get(0).getPreviewUri() != null);
        String made = adapter.getData().get(0).getPreviewUri().toString();
        adapter.addData(new CommentItem()); // a tile whose picture is still being made
        int first = adapter.getHeaderLayoutCount();
        com.chad.library.adapter.base.BaseViewHolder tile = adapter.createViewHolder(grid, adapter.getItemViewType(first));
        adapter.bindViewHolder(tile, first);
        adapter.bindViewHolder(tile, first + adapter.getData().size() - 1);
        adapter.bindViewHolder(tile, first);
        View cover = tile.itemView.findViewById(R.id.video_cover_draweeview);
        // The controller is read through its string form, which must contain the URI recorded
        // before the empty tile was added.
        assertTrue(String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) cover).getController()).contains(made));
    }

    /**
     * Each call builds a new plain host activity and a new detail page from the intent
     * openMomentDetail records. Earlier pages are left open.
     */
    private MomentDetailActivity openMoment(long momentId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openMomentDetail(host, 0, momentId);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(MomentDetailActivity.class, started).setup().get();
    }

    /**
     * Does not wait; callers follow with waitFor on the toast or the text.
     */
    private static void post(View root, String text) {
        ((EditText) root.findViewById(R.id.comment_input_et)).setText(text);
        root.findViewById(R.id.btn_post_comment).performClick();
    }

    /** The list row that shows the text. */
    private static View row(View root, String shown) {
        // The text must be on screen in full. The climb stops at the child of the nearest
        // AbsListView, which is the row itself.
        View v = find(root, shown);
        while (!(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Depth-first search on an exact full-text match, returning the first hit in child order.
     * Unlike collect, it does not skip hidden views.
     */
    private static View find(View v, String shown) {
        if (v instanceof TextView && shown.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when no toast has been shown or the latest has no custom view. Otherwise it
     * reads the TextView with id toast_text inside that view, so only toasts built with that view
     * are seen.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * Joins visible text with one line per TextView. For example, a shown layout with TextViews
     * reading A and one that is empty, plus a GONE group holding B, gives A followed by a newline.
     * Only laid-out children can be read, and the tall w360dp-h1600dp screen set on the class lets
     * more list rows be laid out.
     */
    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree. EditText and Button
     * are TextViews, so typed input and button labels are included.
     */
    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * Polls for up to 20 seconds, idling the main looper and sleeping 20 ms between checks. It
     * does not fail on timeout and leaves the caller's assert to report. The final idle runs tasks
     * posted just as the condition became true.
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
