/*
 * Tests the login screen's three buttons, always opening it through NavigationUtils.openLogin, as
 * the app does. With a package named com.tencent.mobileqq installed, the QQ button gets past the
 * install check. The QQ attempt then fails, shows a toast, and is reported to the stub server as
 * zbuser.reportLogin, while phone login still opens. With nothing installed, QQ and WeChat are
 * refused with toasts. With the agreement unticked, phone login starts no screen. Toasts are read
 * from their custom layout's toast_text view.
 */
package com.duowan.bi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.bi.R;
import com.duowan.bi.account.login.LoginActivity;
import com.duowan.bi.account.login.phone.PhoneLoginActivity;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.NavigationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The login screen, opened as NavigationUtils.openLogin opens it (QQ answers through its stand-in SDK). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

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

    @Test
    public void qqLoginErrorIsToldAndPhoneLoginOpens() throws Exception {
        // Adding this package to the shadow package manager makes the app see QQ as installed. The
        // second test adds nothing, so it gets "QQ未安装" instead.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        ActivityController<LoginActivity> login = openLogin();
        LoginActivity screen = login.get();
        assertEquals("QQ登录", text(screen, R.id.qq_login_rl));
        assertEquals("微信登录", text(screen, R.id.wx_login_rl));
        assertEquals("手机号登录", text(screen, R.id.phone_login));

        screen.findViewById(R.id.qq_login_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("注册用户失败！null QQ SDK not available", toastText());
        assertFalse(screen.isFinishing());
        // The failure is reported to the server.
        long end = System.currentTimeMillis() + 10000;
        while (!server.wupCalls().contains("zbuser.reportLogin") && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(server.wupCalls().contains("zbuser.reportLogin"));

        // Coming back from QQ resumes the screen, which takes clicks again.
        login.pause().resume();
        screen.findViewById(R.id.phone_login).performClick();
        // getNextStartedActivity removes the intent from the queue, so the same intent is not read
        // twice.
        Intent phone = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), phone.getComponent().getClassName());
        PhoneLoginActivity phoneScreen = Robolectric.buildActivity(PhoneLoginActivity.class, phone).setup().get();
        assertNotNull(phoneScreen.findViewById(R.id.phone_login_tv));
    }

    @Test
    public void untickedAgreementOrMissingAppStopsLogin() {
        ActivityController<LoginActivity> login = openLogin();
        LoginActivity screen = login.get();
        screen.findViewById(R.id.qq_login_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QQ未安装", toastText());
        login.pause().resume();
        screen.findViewById(R.id.wx_login_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("微信未安装", toastText());
        // The first screen is taken through its whole lifecycle before a second login screen is
        // opened.
        login.pause().stop().destroy();

        screen = openLogin().get();
        // This click on btn_agree leaves the agreement unticked, so the phone login below is
        // refused with the toast and no activity starts.
        screen.findViewById(R.id.btn_agree).performClick();
        screen.findViewById(R.id.phone_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先勾选同意用户协议～", toastText());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * A plain Activity acts as the starting screen. The intent that openLogin starts is popped,
     * checked, and used to build LoginActivity, so the screen gets exactly the extras the app
     * would send.
     */
    private static ActivityController<LoginActivity> openLogin() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openLogin(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads the latest toast's text through its toast_text view, so it expects a toast to have
     * been shown already.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
