/*
 * Signs Alice in by saving her profile through UserModel, completes a level task with
 * AppTaskHelper.fetchLevelTask, then opens BiMainActivity on the me tab and clicks the title badge
 * to reach UserLevelActivity. The level page is checked two ways: as flattened visible text, and
 * through single views for the points, the text before the next title, the next title itself, and
 * which task rows are drawn as done. waitFor drives the main looper because both the task call and
 * the page's level request answer asynchronously. tearDown clears the login before stopping the
 * server.
 */
package com.duowan.bi.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.bdtracker.AppTaskHelper;
import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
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

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** The level page that the me tab's title badge opens, after Alice signed in for the day. */
@RunWith(RobolectricTestRunner.class)
public class UserLevelTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // The id, credit and token are the login data saved for the session; if saveLogin returns
        // false the setup fails at once instead of running the test without a login.
        UserProfile alice = new UserProfile();
        alice.tId = new UserId();
        alice.tId.lUid = 1001L;
        alice.tId.sCredit = "credit-1001";
        alice.tId.sAccessToken = "token-1001";
        alice.tBase = new UserBase();
        alice.tBase.sNickname = "Alice";
        assertTrue(UserModel.saveLogin(alice, UserModel.LoginType.PHONE));
    }

    @After
    public void tearDown() {
        UserModel.clearLogin();
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void levelPageShowsPointsNextTitleAndTodaysDoneTasks() throws Exception {
        AtomicBoolean signed = new AtomicBoolean();
        // The callback only records whether a non-null result arrived and returns null. waitFor
        // does not fail on timeout, so a missing result shows up later as the sign-in row not
        // being drawn as done.
        AppTaskHelper.fetchLevelTask(1, result -> {
            signed.set(result != null);
            return null;
        });
        waitFor(signed::get);

        // EXT_TARGET_TAB set to "tab_me" makes the main screen open on the me tab, which holds the
        // sdv_user_title badge.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_me");
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
        // Idling runs the work posted while the tab was set up, and this must happen before the
        // badge is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.sdv_user_title).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLevelActivity.class.getName(), started.getComponent().getClassName());
        UserLevelActivity level = Robolectric.buildActivity(UserLevelActivity.class, started).setup().get();
        View root = level.getWindow().getDecorView();
        // The page fills in only after its level request answers, so the test waits for the "每日积分"
        // text to become visible before reading any value.
        waitFor(() -> text(root).contains("每日积分"));

        assertTrue(server.wupCalls().contains("zbui.getUserLevel"));
        // These values come from the server's level answer: 5 points now, and "Meme maker" as the
        // next title.
        assertEquals("5", text(root.findViewById(R.id.tv_level_exp_value)).trim());
        assertEquals("还有45积分升级至", text(root.findViewById(R.id.tv_start_level_name)).trim());
        assertEquals("Meme maker", text(root.findViewById(R.id.tv_end_level_name)).trim());
        // The sign-in task is done today (dark text), sharing is not.
        assertEquals(0xff262626, taskDescription(root, "每日签到").getCurrentTextColor());
        assertTrue(0xff262626 != taskDescription(root, "分享作品").getCurrentTextColor());
        // The message argument is the whole visible text, so a failure shows what the page
        // actually drew.
        assertTrue(text(root), text(root).contains("+5") && text(root).contains("等级介绍"));
    }

    /**
     * Scans the direct children of ll_level_root_layout for a description whose text equals label.
     * Rows without that view are skipped, and if nothing matches it throws an AssertionError
     * naming the label.
     */
    private static TextView taskDescription(View root, String label) {
        ViewGroup rows = root.findViewById(R.id.ll_level_root_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView description = rows.getChildAt(i).findViewById(R.id.tv_item_description_text);
            if (description != null && label.equals(description.getText().toString())) {
                return description;
            }
        }
        throw new AssertionError("no task " + label);
    }

    private static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    /**
     * A view that isn't VISIBLE is skipped along with its whole subtree, and empty texts are left
     * out. The result is the visible text, one line per TextView, in depth-first layout order.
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
     * Returns quietly on timeout instead of failing. It also idles once more after success or the
     * deadline, so callbacks posted by the last answer run before the caller's assertions.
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
