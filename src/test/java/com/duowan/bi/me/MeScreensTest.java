/*
 * Checks that a logged-in user with an empty phone field meets the verification dialog on the
 * emoticon detail screen, and that its verify button leads to PhoneVerificationActivity. The test
 * stores the login, opens the detail screen through NavigationUtils from a bare activity, and
 * waits on the main looper for the dialog's tag. It then clicks the button and reads the started
 * intent. setUp aims the app at a fresh StubServer; tearDown clears the login and undoes that.
 */
package com.duowan.bi.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.duowan.bi.R;
import com.duowan.bi.doutu.EmoticonDetailActivity;
import com.duowan.bi.me.phoneverification.PhoneVerificationActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The phone-verification prompt of a user with no phone verified. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        UserModel.clearLogin();
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void verificationPromptLeadsToPhoneVerification() throws Exception {
        // The phone is the only field the tests vary, and this one expects the prompt to appear.
        signIn("");
        // A plain activity serves only as the caller whose started intent is captured and replayed
        // into EmoticonDetailActivity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openEmoticonDetail(caller, null, "list-2", true);
        EmoticonDetailActivity detail = Robolectric.buildActivity(EmoticonDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The dialog is added after startup work runs on the looper, so its tag is polled rather
        // than looked up right away.
        await(() -> detail.getSupportFragmentManager().findFragmentByTag("UserServiceDialog") != null);
        DialogFragment prompt = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("UserServiceDialog");
        // Running 200 ms of looper time lets the dialog finish showing, so its view is there to
        // click.
        idle();
        prompt.getView().findViewById(R.id.to_verify_tv).performClick();
        idle();
        assertEquals(PhoneVerificationActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The click also dismisses the dialog, so it is no longer added to the fragment manager.
        assertFalse(prompt.isAdded());
    }

    private static void signIn(String phone) {
        UserProfile alice = new UserProfile();
        alice.tId = new UserId();
        alice.tId.lUid = 1001L;
        alice.tId.sCredit = "credit-1001";
        alice.tId.sAccessToken = "token-1001";
        alice.tBase = new UserBase();
        alice.tBase.sNickname = "Alice";
        alice.tBase.sPhone = phone;
        assertTrue(UserModel.saveLogin(alice, UserModel.LoginType.PHONE));
    }

    private static String text(View v) {
        // Collects the text of a view and all its descendants depth-first, each TextView's text
        // followed by a newline, for containment checks.
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static void idle() {
        // idleFor moves the looper clock 200 ms forward, so posts delayed up to that time run too,
        // not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void await(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Checks the deadline before the condition; each round moves looper time 50 ms forward,
        // and timing out never fails the test here, leaving that to the caller.
        while (System.currentTimeMillis() < end && !cond.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        idle();
    }
}
