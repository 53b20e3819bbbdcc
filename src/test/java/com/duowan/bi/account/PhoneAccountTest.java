/*
 * Tests phone accounts end to end against the stub server, all on the number PHONE. An unknown
 * number is sent to registration and enters a wrong code, then the real one. It must be logged in
 * and reach the profile step, whose nickname check and save are tested. Another test registers,
 * resets the password by SMS code and checks that only the new password logs in as the same uid. A
 * third test stops the server before the reset's first step and checks that the spinner goes away.
 * Screens are linked by popping each started intent and building the next activity from it.
 * ProfileEvents counts login answers through EventBus, and UserModel is cleared before and after
 * each test.
 */
package com.duowan.bi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.bi.R;
import com.duowan.bi.account.login.LoginActivity;
import com.duowan.bi.account.login.phone.PhoneLoginActivity;
import com.duowan.bi.account.login.phone.PhoneUserInfoModifyActivity;
import com.duowan.bi.account.login.phone.RegisterStepOneActivity;
import com.duowan.bi.account.login.phone.RegisterStepTwoActivity;
import com.duowan.bi.account.login.phone.RetrievePasswordStepOneActivity;
import com.duowan.bi.account.login.phone.RetrievePasswordStepTwoActivity;
import com.duowan.bi.model.UserModel;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Phone accounts, from the login screen: a new number registers by SMS code and fills its profile, logs in, resets its password. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAccountTest {

    /**
     * The phone number used in every test, for registering, logging in and the SMS codes.
     */
    private static final String PHONE = "13912345678";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // Each test starts logged out. tearDown clears the login again, so no uid carries over to
        // other tests.
        UserModel.clearLogin();
    }

    @After
    public void tearDown() {
        UserModel.clearLogin();
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void unknownNumberRegistersBySmsCodeAndReachesTheProfileStep() throws Exception {
        ProfileEvents events = new ProfileEvents();
        // The counter is registered before any login starts, so neither of the two profile
        // announcements from registration is missed.
        org.greenrobot.eventbus.EventBus.getDefault().register(events);
        PhoneLoginActivity login = openPhoneLogin();
        ((EditText) login.findViewById(R.id.phone_num_et)).setText(PHONE);
        ((EditText) login.findViewById(R.id.password_et)).setText("abc123");
        login.findViewById(R.id.phone_login_tv).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("该手机号码未注册，跳转注册界面",
                ((TextView) prompt.findViewById(R.id.box_alert_dialog_title_tv)).getText().toString());
        // Clicking the dialog's box_alert_dialog_cannel_btn is what starts RegisterStepOneActivity
        // here. Its intent is popped just below.
        prompt.findViewById(R.id.box_alert_dialog_cannel_btn).performClick();

        RegisterStepOneActivity one = Robolectric.buildActivity(RegisterStepOneActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // The number typed on the login screen is carried into the first registration step.
        assertEquals(PHONE, ((EditText) one.findViewById(R.id.register_phone_num_et)).getText().toString());
        ((EditText) one.findViewById(R.id.register_pwd_et)).setText("abc123");
        one.findViewById(R.id.register_tv).performClick();
        // The intent is only peeked at here, so it stays in the queue for the
        // getNextStartedActivity just below.
        await(() -> shadowOf(one).peekNextStartedActivity() != null);
        assertEquals("已发送短信验证码", toastText());

        RegisterStepTwoActivity two = Robolectric.buildActivity(RegisterStepTwoActivity.class,
                shadowOf(one).getNextStartedActivity()).setup().get();
        // The code that the stub server sent for PHONE. It is read from the server and not from
        // the toast.
        String code = server.smsCode(PHONE);
        EditText codeEt = two.findViewById(R.id.verify_code_et);
        // The wrong code is picked so that it never equals the real one. If the server sent
        // "000000", "111111" is typed; otherwise "000000" is typed.
        codeEt.setText(code.equals("000000") ? "111111" : "000000");
        two.findViewById(R.id.verify_code_tv).performClick();
        await(() -> "验证码错误".equals(toastText()));

        codeEt.setText(code);
        two.findViewById(R.id.verify_code_tv).performClick();
        // The profile step has started and the user is logged in (uid above 0).
        await(() -> shadowOf(two).peekNextStartedActivity() != null && UserModel.getUid() > 0);
        // the second login (by the password) has answered too
        await(() -> events.count == 2);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(events);
        Intent profileStep = shadowOf(two).getNextStartedActivity();
        assertEquals(PhoneUserInfoModifyActivity.class.getName(), profileStep.getComponent().getClassName());
        // The profile step gets the uid and number of the account that has just logged in.
        assertEquals(UserModel.getUid(), profileStep.getLongExtra("uid", 0));
        assertEquals(PHONE, profileStep.getStringExtra("phone_num"));
        assertEquals(PHONE, UserModel.getProfile().tBase.sPhone);

        // the profile step: a nickname with a space is refused, then the profile is saved
        PhoneUserInfoModifyActivity profile = Robolectric.buildActivity(PhoneUserInfoModifyActivity.class, profileStep)
                .setup().get();
        EditText nickname = profile.findViewById(R.id.nickname_et);
        nickname.setText("New bie");
        profile.findViewById(R.id.submit_tv).performClick();
        // The nickname with a space is refused on the device, before any request, so the toast is
        // checked at once without await.
        assertEquals("昵称不能包含空格", toastText());
        nickname.setText("Newbie");
        profile.findViewById(R.id.submit_tv).performClick();
        await(() -> "修改成功".equals(toastText()));
        assertEquals("Newbie", UserModel.getProfile().tBase.sNickname);
    }

    @Test
    public void resetPasswordIsTheOneThatLogsIn() throws Exception {
        // The account is registered with "abc123", and its uid is kept for the final check. The
        // user is then logged out, so the reset runs as a stranger would.
        register("abc123");
        long uid = UserModel.getUid();
        UserModel.clearLogin();

        RetrievePasswordStepOneActivity one = openResetStepOne();
        // The reset's first step uses the view ids of the register screen. This click sends the
        // request for the SMS code.
        one.findViewById(R.id.register_tv).performClick();
        await(() -> shadowOf(one).peekNextStartedActivity() != null);
        RetrievePasswordStepTwoActivity two = Robolectric.buildActivity(RetrievePasswordStepTwoActivity.class,
                shadowOf(one).getNextStartedActivity()).setup().get();
        ((EditText) two.findViewById(R.id.verify_code_et)).setText(server.smsCode(PHONE));
        two.findViewById(R.id.verify_code_tv).performClick();
        await(() -> "密码修改成功".equals(toastText()));

        // the old password no longer logs in, the new one does, as the same user
        PhoneLoginActivity login = openPhoneLogin();
        ((EditText) login.findViewById(R.id.phone_num_et)).setText(PHONE);
        ((EditText) login.findViewById(R.id.password_et)).setText("abc123");
        login.findViewById(R.id.phone_login_tv).performClick();
        await(() -> "账号或密码不正确".equals(toastText()));
        // After the rejected login, no uid is logged in.
        assertTrue(UserModel.getUid() <= 0);

        ((EditText) login.findViewById(R.id.password_et)).setText("new_pass1");
        login.findViewById(R.id.phone_login_tv).performClick();
        PhoneLoginActivity screen = login;
        // A successful login finishes the phone login screen. That is why the test waits for
        // finishing before it compares uids.
        await(screen::isFinishing);
        assertEquals(uid, UserModel.getUid());
    }

    /** A password reset whose first step can't reach the server ends the wait: the spinner goes and a message shows. */
    @Test
    public void resetPasswordWithTheServerDownEndsTheWait() throws Exception {
        RetrievePasswordStepOneActivity one = openResetStepOne();
        // The server is stopped after the screen is open and before the click, so only the request
        // sent by the click fails.
        server.stop();
        // Resetting the toasts makes toastText return null until a new toast appears, so the await
        // waits for the failure message itself.
        ShadowToast.reset();
        one.findViewById(R.id.register_tv).performClick();
        await(() -> toastText() != null);
        // The dialog still held by ShadowDialog is the spinner shown for the request. It must no
        // longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(one).peekNextStartedActivity());
    }

    /** Opens the password reset's first step from the phone login's 忘记密码, PHONE and the new password "new_pass1" typed in. */
    private RetrievePasswordStepOneActivity openResetStepOne() {
        PhoneLoginActivity login = openPhoneLogin();
        ((EditText) login.findViewById(R.id.phone_num_et)).setText(PHONE);
        // Pressing 忘记密码 starts the reset's first step. The typed number goes with it, and the
        // fields are filled again below.
        login.findViewById(R.id.forget_password_tv).performClick();
        RetrievePasswordStepOneActivity one = Robolectric.buildActivity(RetrievePasswordStepOneActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) one.findViewById(R.id.register_phone_num_et)).setText(PHONE);
        ((EditText) one.findViewById(R.id.register_pwd_et)).setText("new_pass1");
        return one;
    }

    /** Registers PHONE through the register screens, as the first test does. */
    private void register(String password) throws Exception {
        ProfileEvents events = new ProfileEvents();
        org.greenrobot.eventbus.EventBus.getDefault().register(events);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Registration is started directly with PHONE, without passing through the login screens.
        RegisterStepOneActivity.start(from, PHONE);
        RegisterStepOneActivity one = Robolectric.buildActivity(RegisterStepOneActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ((EditText) one.findViewById(R.id.register_pwd_et)).setText(password);
        one.findViewById(R.id.register_tv).performClick();
        await(() -> shadowOf(one).peekNextStartedActivity() != null);
        RegisterStepTwoActivity two = Robolectric.buildActivity(RegisterStepTwoActivity.class,
                shadowOf(one).getNextStartedActivity()).setup().get();
        ((EditText) two.findViewById(R.id.verify_code_et)).setText(server.smsCode(PHONE));
        two.findViewById(R.id.verify_code_tv).performClick();
        // both logins that registering makes (as a new user, then by the password) have answered
        await(() -> events.count == 2 && two.isFinishing());
        org.greenrobot.eventbus.EventBus.getDefault().unregister(events);
        // the screens started so far (the profile step) are one queue for the whole app
        while (shadowOf(two).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Counts the signed-in profiles that the app announces (each login that answers announces one). */
    public static class ProfileEvents {
        /**
         * Incremented by the subscriber and read by the await conditions. The tests reset it by
         * creating a new ProfileEvents.
         */
        int count;

        /**
         * EventBus finds this handler by the annotation, and the class and method are public so
         * that it can call them.
         */
        @org.greenrobot.eventbus.Subscribe
        public void onEventMainThread(com.duowan.bi.ebevent.UserProfileEvent event) {
            count++;
        }
    }

    /**
     * Goes from a plain Activity through LoginActivity's phone button, building each screen from
     * the intent the previous one started.
     */
    private static PhoneLoginActivity openPhoneLogin() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openLogin(from);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.phone_login).performClick();
        return Robolectric.buildActivity(PhoneLoginActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown, so await conditions and the server-down test
        // can call it before any toast exists.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The timeout message includes the latest toast, which usually says why the flow stopped.
        assertTrue("timed out; last toast: " + toastText(), done.getAsBoolean());
    }
}
