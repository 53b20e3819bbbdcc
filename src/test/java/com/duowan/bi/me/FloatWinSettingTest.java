/*
 * Walks from the me tab through settings to the floating-window settings page and checks its two
 * switches. While the all-apps switch is on, the per-app switch is disabled. With all-apps off and
 * the per-app switch on, the ball shows only while that package is in front; with all-apps on
 * again, it shows over any app. Robolectric does not run started services by itself, so
 * runStartedCommands drains the queue into one ServiceController with a growing startId.
 * foreground fakes a front app with a usage event and the service's check action, and the ball is
 * found among the window manager's views.
 */
package com.duowan.bi.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.floatwindow.FloatWindowService;
import com.duowan.bi.floatwindow.view.FloatWinMiniLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating ball's WeChat-only switch, set on the settings screen that the me tab's settings open; the ball's icon. */
@RunWith(RobolectricTestRunner.class)
public class FloatWinSettingTest {

    /**
     * Created on the first command and reused after it, so the service keeps its state across
     * commands as a running one would.
     */
    private ServiceController<FloatWindowService> service;
    /**
     * Grows by one with each command, as the system numbers repeated starts.
     */
    private int startId;

    @org.junit.Before
    public void setUp() throws Exception {
        // The ball's icon comes from this server, so the app is pointed at it before anything
        // opens.
        server = com.duowan.bi.stubserver.StubServer.start(0);
        com.duowan.bi.stubserver.AppServerSetting.pointAppAt(server);
        // a phone's storage: the ball's icon is kept in the app's cache
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    @org.junit.After
    public void tearDown() {
        com.duowan.bi.stubserver.AppServerSetting.restoreHttp();
        server.stop();
    }

    /**
     * Set in setUp and stopped in tearDown.
     */
    private com.duowan.bi.stubserver.StubServer server;

    @Test
    public void weChatOnlySwitchShowsTheBallOverWeChatAndNotOverAnotherApp() throws Exception {
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_me");
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class, tab).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.setting_iv).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.setting_float_win_layout).performClick();
        FloatWinSettingActivity page = Robolectric.buildActivity(FloatWinSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        CompoundButton all = page.findViewById(R.id.fw_setting_all_switch);
        CompoundButton wx = page.findViewById(R.id.fw_setting_wx_switch);
        // The page starts with the all-apps switch on and the per-app switch disabled.
        assertTrue(all.isChecked()); // over every app, at first
        assertFalse(wx.isEnabled());
        // Turning all-apps off enables the per-app switch.
        all.performClick();
        assertTrue(wx.isEnabled());
        wx.performClick();
        // The switches reach the service by starting it, so their commands must run before the
        // ball can be checked.
        runStartedCommands();

        // com.tencent.mm is the package the per-app switch covers, so the ball must show.
        foreground("com.tencent.mm");
        assertTrue(ballShown());
        // the ball's icon comes from the server, is kept in the app's cache and shows
        long end = System.currentTimeMillis() + 20000;
        // The icon arrives from the server off the main thread; the loop keeps running posted work
        // for up to 20000 ms until it shows.
        while (!iconShown() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            android.os.SystemClock.sleep(10);
        }
        assertTrue(iconShown());
        // Any other package in front hides the ball.
        foreground("com.example.notes");
        assertFalse(ballShown());
        foreground("com.tencent.mm");
        assertTrue(ballShown());

        all.performClick(); // over every app again: the per-app switches have nothing to add
        assertFalse(wx.isEnabled());
        runStartedCommands();
        foreground("com.example.notes");
        assertTrue(ballShown());

        // stop also reaches the service as a command, which must run before the ball is gone.
        FloatWindowService.stop(page);
        runStartedCommands();
        assertFalse(ballShown());
    }

    /** Runs the commands sent to the service, as the system hands them over. */
    private void runStartedCommands() {
        Intent intent;
        // The loop ends when the queue is empty, and every queued intent must be meant for this
        // service.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            assertEquals(FloatWindowService.class.getName(), intent.getComponent().getClassName());
            if (service == null) {
                service = Robolectric.buildService(FloatWindowService.class).create();
            }
            // withIntent sets the intent the command carries; startCommand then delivers it with
            // flags 0 and the next id.
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** The app comes to the front, then the service checks the top app (as its timer does each second). */
    private void foreground(String packageName) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        // One ms before now keeps the event inside the span the service reads.
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                .setTimeStamp(System.currentTimeMillis() - 1) // the service looks at the minute up to now
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // The check action goes in as a started-service intent and is run at once, in place of the
        // service's own timer.
        app.startService(new Intent(app, FloatWindowService.class).setAction("com.duowan.bi.fw.action_check_top_app"));
        runStartedCommands();
    }

    /** Whether the shown ball shows the icon that the server named, from the file it downloaded. */
    private static boolean iconShown() throws ReflectiveOperationException {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            if (v instanceof FloatWinMiniLayout) {
                // Reads private fields by reflection; iconRsp stays null until the server's answer
                // about the icon has arrived.
                Object rsp = field(v, "iconRsp");
                java.io.File file = rsp == null ? null
                        : FloatWinMiniLayout.getIconFile(((com.duowan.bi.entity.GetFloatWindowIconRsp) rsp).icon);
                android.graphics.Bitmap shown = (android.graphics.Bitmap) field(v, "iconBitmap");
                // The shown bitmap must match the downloaded file pixel for pixel, so an icon from
                // any other source fails.
                return file != null && file.exists() && shown != null
                        && shown.sameAs(android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath()));
            }
        }
        return false;
    }

    /**
     * The field is always looked up on FloatWinMiniLayout, so owner must be one.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = FloatWinMiniLayout.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * The ball counts as shown exactly when a FloatWinMiniLayout is among the views added to the
     * window manager.
     */
    private static boolean ballShown() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            if (v instanceof FloatWinMiniLayout) {
                return true;
            }
        }
        return false;
    }
}
