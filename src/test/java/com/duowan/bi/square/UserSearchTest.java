/*
 * Starts BiMainActivity on the community tab, clicks its search button to open
 * NearbyAndSearchActivity, and searches by typing a keyword and clicking the title bar's right
 * text. A match is checked by reading all visible text under the result list: "bob" must show Bob
 * and not Alice, and the request must reach zbuser.searchUser on the StubServer. A keyword with no
 * match must instead make the msg_empty view visible, with the keyword quoted in its message.
 */
package com.duowan.bi.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.ixtebex.lang.wup.Wup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Searching users by nickname from the community tab's search button. */
@RunWith(RobolectricTestRunner.class)
public class UserSearchTest {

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
    public void searchListsTheUsersWhoseNicknameMatchesOrSaysNoneWasFound() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_community");
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
        main.findViewById(R.id.btn_search).performClick();
        // The click only records the intent it started, so the search screen is built from that
        // intent here.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(NearbyAndSearchActivity.class.getName(), started.getComponent().getClassName());
        NearbyAndSearchActivity search = Robolectric.buildActivity(NearbyAndSearchActivity.class, started).setup().get();
        View root = search.getWindow().getDecorView();

        ((EditText) root.findViewById(R.id.keyword_et)).setText("bob");
        // The typed keyword is lowercase, yet the test expects "Bob" to be listed.
        root.findViewById(R.id.bi_titlebar_right_tv).performClick();
        waitFor(() -> text(root.findViewById(R.id.nearby_and_search_lv)).contains("Bob"));
        String shown = text(root.findViewById(R.id.nearby_and_search_lv));
        assertTrue(shown, shown.contains("Bob"));
        // Alice must be absent, so the list shows only the matching users, not all users.
        assertFalse(shown, shown.contains("Alice"));
        assertTrue(server.wupCalls().contains("zbuser.searchUser"));

        ((EditText) root.findViewById(R.id.keyword_et)).setText("nobody");
        // The same screen handles the second search, and the test waits on the empty view's
        // visibility because the screen shows it after the answer arrives.
        root.findViewById(R.id.bi_titlebar_right_tv).performClick();
        TextView empty = root.findViewById(R.id.msg_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂未搜索到 \"nobody\" 用户哦！", empty.getText().toString());
    }

    private static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    /**
     * A view that isn't VISIBLE is skipped along with its subtree, and empty texts are left out,
     * so the result is the visible text in depth-first order, one line per TextView.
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
     * Returns quietly on timeout and idles once more, so the assertions that follow report what
     * actually happened.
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
