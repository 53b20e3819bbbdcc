/*
 * Robolectric test that opening package list-1's page fills its comments from a StubServer. The
 * page is opened by replaying the Intent that NavigationUtils records. The main looper is then
 * idled until two known comment texts appear or 20 s pass, and the server's wup log is checked for
 * the moment-detail call. Comments are read by reflection from the page's private commentList, not
 * from laid-out rows.
 */
package com.duowan.bi.doutu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.duowan.bi.tool.bean.MaterialListComment;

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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** An emoticon package's page lists the comments that the server keeps for the package. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonCommentsTest {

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
    public void aPackagesPageShowsItsComments() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openEmoticonDetail(caller, null, "list-1", false);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        EmoticonDetailActivity page = Robolectric.buildActivity(EmoticonDetailActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 20000;
        // Polls inline with the same looper idle and 10 ms sleep as the other tests' await
        // helpers, stopping once the first comment appears.
        while (!comments(page).contains("Ha, nice one") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The list's toString is the failure message, so a failure shows what was loaded. The
        // second comment is checked only after the loop.
        assertTrue(comments(page).toString(), comments(page).contains("Ha, nice one") && comments(page).contains("Saved it"));
        assertTrue(server.wupCalls().contains("zbui.getMomentDetail"));
    }

    /** The comments that the page holds for its list (the list's rows aren't laid out on this host). */
    @SuppressWarnings("unchecked")
    private static List<String> comments(EmoticonDetailActivity page) throws ReflectiveOperationException {
        Field f = EmoticonDetailActivity.class.getDeclaredField("commentList");
        f.setAccessible(true);
        List<String> texts = new ArrayList<>();
        // The field is cast to a list of MaterialListComment without a check. Entries with no
        // commentEx are skipped, so the result holds only comment texts.
        for (MaterialListComment c : (List<MaterialListComment>) f.get(page)) {
            if (c.commentEx != null) {
                texts.add(c.commentEx.sContent);
            }
        }
        return texts;
    }
}
