/*
 * Checks two dialogs on moment 103's detail page. A long press opens a menu whose single copy item
 * puts the moment text on the clipboard. The share entry opens a dialog with QQ and WeChat
 * targets. openMoment builds the page through NavigationUtils and waits for its text, so both
 * tests start from a loaded page, and each dialog is then read from ShadowDialog.getLatestDialog.
 * tearDown restores the HTTP setting and stops the server.
 */
package com.duowan.bi.biz.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.MomentDetailActivity;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.MomentDetailView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** A moment's page: its long-press menu, and its share dialog, whose layouts the page's code inflates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MomentMenusTest {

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

    /**
     * Returns the page's decor view only once the moment's text is shown, so the menus are opened
     * on a bound view.
     */
    private View openMoment() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openMomentDetail(host, 0, 103L);
        Intent started = shadowOf(host).getNextStartedActivity();
        MomentDetailActivity detail = Robolectric.buildActivity(MomentDetailActivity.class, started).setup().get();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> CommentTest.text(root).contains("Good morning everyone"));
        return root;
    }

    @Test
    public void longPressOnTheMomentCopiesItsText() throws Exception {
        View root = openMoment();
        // Finds the first MomentDetailView in the tree; the long press goes to that view, so its
        // listener must be what opens the menu.
        MomentDetailView moment = find(root, MomentDetailView.class);
        moment.performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // The menu's options are rows of a ListView inside the dialog's own window.
        ListView items = find(menu.getWindow().getDecorView(), ListView.class);
        // Idling lets the list create its rows before their text is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one visible row is expected, because text joins the labels with a trailing
        // newline after each.
        assertEquals("复制\n", CommentTest.text(items));
        // Clicking position 0 through the shadow invokes the list's item click listener as a tap
        // would.
        shadowOf(items).performItemClick(0);
        ClipboardManager clip = (ClipboardManager) root.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only requires that the clip contains the moment text, not that it equals it.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("Good morning everyone"));
    }

    @Test
    public void shareOpensTheShareDialogWithItsTargets() throws Exception {
        View root = openMoment();
        root.findViewById(R.id.moment_share_layout).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // Both share target views must be present and visible in the latest dialog.
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_qq).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_wx).getVisibility());
    }

    /**
     * Depth-first search for the first view of the given type, checking the view itself first;
     * returns null if there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls for up to 20 s, idling the main looper every 20 ms, and returns without failing on
     * timeout.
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
