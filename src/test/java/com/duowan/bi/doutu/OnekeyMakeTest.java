/*
 * Opens the one-key make page through its in-app link under Robolectric and checks three inputs in
 * turn against a stub server. A text the page refuses gives a toast and sends no picture request;
 * a plain text fills the list with ten made pictures, each saved to its own non-empty file; a text
 * with spaces at both ends still gets its answer with the spaces kept. The page's adapter is
 * reached through the ListView, unwrapping a HeaderViewListAdapter when the list carries headers
 * or footers.
 */
package com.duowan.bi.doutu;

import static com.duowan.bi.doutu.DouTuMainFragmentTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.bi.R;
import com.duowan.bi.doutu.bean.DoutuMakeImage;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.NavigationUtils;
import com.ixtebex.lang.wup.Wup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** One-key making, as its in-app link opens it: the typed text is checked, then the server's pictures come. */
@RunWith(RobolectricTestRunner.class)
public class OnekeyMakeTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // a phone's storage: the pictures are fetched into the app's external cache, not the working directory
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1200dp") // room for all the rows, so each picture is made
    public void typedTextGetsPicturesMatchingItFirst() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity is enough as host; the intent the link starts is taken from its shadow
        // and built by hand.
        NavigationUtils.openUrl(host, "http://links.example/action?action=doutuOnekeyMake", 0);
        DoutuOnekeyMakeActivity page = Robolectric.buildActivity(DoutuOnekeyMakeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EditText input = page.findViewById(R.id.onekey_input_et);
        ListView list = page.findViewById(R.id.content_lv);

        input.setText("a forbidden cat");
        page.findViewById(R.id.btn_make).performClick();
        // Waits for any toast; the refusal's wording is checked next.
        await(() -> ShadowToast.getLatestToast() != null);
        // The toast's text is passed as the message, so a failing run shows what was actually
        // said.
        assertTrue(toastText(), toastText().contains("forbidden"));
        // The refusal happens before any picture request is sent.
        assertFalse(server.httpCalls().contains("doutu/apiDoutu.php?GetDouTuFigure"));

        input.setText("sleepy cat");
        page.findViewById(R.id.btn_make).performClick();
        // The adapter may be null or empty at first; items reads zero until rows arrive.
        await(() -> items(list) > 0);
        List<DoutuMakeImage> shown = ((OnekeyMakeAdapter) adapter(list)).getItems();
        // Ten rows for "sleepy cat", with the stub's matching pictures ahead of the rest.
        assertEquals(10, shown.size());
        assertEquals("angry cat", shown.get(0).doutuImg.title);
        assertEquals("sleepy cat", shown.get(1).doutuImg.title);

        // each picture written with the text is a file of its own (named by its emoticon's listid)
        await(() -> shown.stream().allMatch(image -> image.localPath != null));
        // Ten distinct paths for ten rows: no two pictures share a file.
        assertEquals(10, shown.stream().map(image -> image.localPath).distinct().count());
        assertTrue(shown.stream().allMatch(image -> new java.io.File(image.localPath).length() > 0));

        // a word with a space at either end: its answer is taken for the box's text
        input.setText(" 好开心 ");
        page.findViewById(R.id.btn_make).performClick();
        // The adapter's keyword is awaited with both spaces, showing the answer shown is the one
        // for the box's exact text.
        await(() -> " 好开心 ".equals(((OnekeyMakeAdapter) adapter(list)).getKeyword()));
        assertEquals(10, ((OnekeyMakeAdapter) adapter(list)).getItems().size());
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter when headers or footers are added, so
     * the page's own adapter sits inside it.
     */
    private static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int items(ListView list) {
        // Zero while the list has no adapter yet, so await can poll it from the start.
        return adapter(list) == null ? 0 : adapter(list).getCount();
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the toast's custom view by R.id.toast_text, so it works only for toasts built with
        // that view.
        return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
