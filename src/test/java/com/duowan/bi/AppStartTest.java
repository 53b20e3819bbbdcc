/*
 * Starts BiMainActivity against a local server and follows three start paths. A push message
 * becomes a notification that opens a moment. The first start asks for privacy consent, then
 * downloads the splash, which the next start displays. A saved login is checked and either
 * confirmed or rejected by the server. The server records requests so tests can assert which calls
 * were made and when, and the await helper polls a condition while running the main looper.
 * tearDown clears the login and any request listener a test installed, so the next test starts
 * logged out and unblocked.
 */
package com.duowan.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.bdtracker.WupAddressProvider;
import com.duowan.bi.account.sign.SignActivityTest;
import com.duowan.bi.biz.discovery.MomentDetailActivity;
import com.duowan.bi.entity.Splash;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.tool.SplashUtils;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.view.PrivacyPortalDialog;
import com.duowan.bi.view.PrivacyTipsDialog;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.duowan.dwpush.XiaomiMessageReceiver;
import com.ixtebex.lang.wup.Wup;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The app's start: push set up, a notification opening its target; the privacy consent and the splash. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        // Clearing the listener matters after the login test, whose listener would otherwise still
        // wrap every request's address.
        UserModel.clearLogin();
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void pushMessageShowsANotificationThatOpensItsTarget() {
        Application app = RuntimeEnvironment.getApplication();
        // The pass-through payload carries an id, a title, a description and an action link whose
        // moment_id parameter is 101; the receiver must post exactly one notification for it.
        new XiaomiMessageReceiver().onReceivePassThroughMessage(app, new MiPushMessage(
                "{\"id\":31,\"title\":\"Hot\",\"desc\":\"A moment\",\"action\":\"http://links.example/action?action=toMomentDetail&moment_id=101\"}",
                null, null));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification's pending intent is read back to see which activity it starts, without
        // running it.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(BiMainActivity.class.getName(), open.getComponent().getClassName());

        // the notification starts the main screen, which opens the moment; tapped again later, it re-starts it
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class, open).setup().get();
        // Building the main screen with that intent must start MomentDetailActivity right away,
        // with the moment id taken from the link as a long extra.
        Intent moment = shadowOf(main).getNextStartedActivity();
        assertEquals(MomentDetailActivity.class.getName(), moment.getComponent().getClassName());
        assertEquals(101L, moment.getLongExtra("extra_moment_id", 0));
        // Delivering the same intent again to the running screen must start the moment once more.
        main.onNewIntent(open);
        assertEquals(MomentDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstStartAsksConsentAndFetchesTheSplashWhichTheNextStartShowsWithoutAsking() throws Exception {
        // the splash picture is kept in the app's external cache folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A first start on a fresh app shows the privacy portal as the latest dialog.
        Robolectric.buildActivity(BiMainActivity.class).setup();
        Dialog portal = ShadowDialog.getLatestDialog();
        assertTrue(portal instanceof PrivacyPortalDialog && portal.isShowing());
        // declined once, the tips dialog asks again; agreeing there goes on to the splash
        portal.findViewById(R.id.cancel_btn).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof PrivacyTipsDialog && tips.isShowing());
        // Before consent is given, the splash has not been requested at all.
        assertFalse(server.wupCalls().contains("zbuser.getSplash"));
        tips.findViewById(R.id.confirm_btn).performClick();

        // Agreeing triggers the splash fetch and download, and the wait ends once the picture file
        // exists in the cache folder.
        await(() -> splashPicture() != null && splashPicture().isFile());
        assertTrue(server.wupCalls().contains("zbuser.getSplash"));

        // Consent is now stored, so the second start shows no portal, and its latest dialog is the
        // splash.
        Robolectric.buildActivity(BiMainActivity.class).setup();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertFalse(splash instanceof PrivacyPortalDialog);
        assertTrue(splash.isShowing());
        // the stored splash's picture, as downloaded
        ImageView picture = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        // A BitmapDrawable shows the stored file was decoded and set on the first view of the
        // dialog's content.
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Returns the path of the current splash's picture in the splash cache folder, or null while
     * no splash is stored or the folder is unavailable, which await treats as not yet.
     */
    private static File splashPicture() {
        Splash splash = SplashUtils.fetchCurrentSplash();
        File dir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SplashPic);
        return splash == null || dir == null ? null : new File(dir, SplashUtils.getCacheFileName(splash));
    }

    @Test
    public void savedLoginIsCheckedAtTheStartAndOneTheServerNeverGaveIsCleared() throws Exception {
        // The saved nickname differs from the one the server returns, so the wait below only ends
        // once the server's profile has replaced the saved one.
        assertTrue(UserModel.saveLogin(savedAlice("credit-1001", "Alice, as saved"), UserModel.LoginType.PHONE));
        Robolectric.buildActivity(BiMainActivity.class).setup();
        await(() -> UserModel.getProfile() != null && "Alice".equals(UserModel.getProfile().tBase.sNickname));
        assertTrue(server.wupCalls().contains("zbuser.login"));
        assertTrue(UserModel.isLoggedIn());

        // a credit that the server never gave: the login has expired and is cleared; 我, on screen
        // with the user before the answer (held until then), turns to 登录 / 注册 when it comes
        assertTrue(UserModel.saveLogin(savedAlice("credit-stale", "Alice"), UserModel.LoginType.PHONE));
        // The listener blocks each request's address lookup on this latch for up to 20 seconds, so
        // the login check cannot be answered before the Me tab has been inspected. Counting down
        // releases it, and from then on the latch stays open and later requests pass straight
        // through.
        CountDownLatch shown = new CountDownLatch(1);
        Wup.setListener(new WupAddressProvider() {
            @Override
            public String getUrl() {
                try {
                    shown.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return super.getUrl();
            }
        });
        // While the check is held, the Me tab still shows the saved user's info.
        View me = startOnMe();
        assertEquals(View.VISIBLE, me.findViewById(R.id.user_info_ll).getVisibility());
        shown.countDown();
        await(() -> !UserModel.isLoggedIn() && SignActivityTest.settled() && SignActivityTest.settled());
        // Once the rejected login is cleared, the tab switches to the login entry and hides the
        // user info.
        assertEquals(View.VISIBLE, me.findViewById(R.id.to_login_ll).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.user_info_ll).getVisibility());

        // a uid that the server never gave, whatever the login's kind, though 我 asks about it at
        // each start: expired too, at every start, not a new user
        for (UserModel.LoginType kind : new UserModel.LoginType[]{UserModel.LoginType.PHONE, UserModel.LoginType.QQ, UserModel.LoginType.WX}) {
            // For each kind of login, the unknown uid 5555 must be cleared at its own start rather
            // than accepted as a new account.
            UserProfile stranger = savedAlice("credit-5555", "Stranger");
            stranger.tId.lUid = 5555L;
            assertTrue(UserModel.saveLogin(stranger, kind));
            startOnMe();
            await(() -> !UserModel.isLoggedIn() && SignActivityTest.settled() && SignActivityTest.settled());
        }
    }

    /**
     * Opens the main screen on the tab keyed tab_me and returns that fragment's view.
     */
    private static View startOnMe() {
        Intent toMe = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_me");
        return Robolectric.buildActivity(BiMainActivity.class, toMe).setup().get()
                .getSupportFragmentManager().findFragmentByTag("tab_me").getView();
    }

    /**
     * Builds a profile with uid 1001, a fixed access token and the given credit and nickname.
     */
    private static UserProfile savedAlice(String credit, String nickname) {
        UserProfile p = new UserProfile();
        p.tId = new UserId();
        p.tId.lUid = 1001L;
        p.tId.sCredit = credit;
        p.tId.sAccessToken = "token-1001";
        p.tBase = new UserBase();
        p.tBase.sNickname = nickname;
        return p;
    }

    /**
     * Polls every 10 ms for up to 20 seconds, running due main-looper tasks each time, then checks
     * the condition once more, so a result that arrives during the last sleep still passes.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
