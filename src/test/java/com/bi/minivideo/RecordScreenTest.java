/*
 * The test grants the four permissions, sets a version name, and opens the record page through
 * NavigationUtils from a plain host activity, taking the intent it started. It then builds
 * RecordActivity from that intent and checks the capture button. The test destroys the screen
 * itself; tearDown stops the StubServer that setUp pointed the app at.
 */
package com.bi.minivideo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.bi.minivideo.main.camera.record.RecordActivity;
import com.bi.minivideo.main.R;
import com.duowan.bi.utils.NavigationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The record screen as NavigationUtils opens it, on the recorder stand-in (no camera, no encoder). */
@RunWith(RobolectricTestRunner.class)
public class RecordScreenTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void recordScreenOpensWithItsRecordButton() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen is built: RecordTakeTest shows that without the camera
        // permission the screen finishes and opens the guide page.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // An installed app has a version name; ARouter's first init reads it (the manifest lacks one).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openRecordPage(host);
        // The shadow only records the start; the intent is taken from it and the activity is built
        // by hand below.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the same intent, so its extras are the ones NavigationUtils set.
        ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class, intent).setup();
        RecordActivity activity = controller.get();
        // Runs the work the screen posted during setup before the asserts.
        ShadowLooper.idleMainLooper();
        // The screen did not finish itself, so its permission checks passed.
        assertFalse(activity.isFinishing());
        View capture = activity.findViewById(R.id.button_capture_video);
        assertNotNull(capture);
        assertEquals(View.VISIBLE, capture.getVisibility());
        // enabled once the button's animation (capture_button.svga) has loaded
        assertTrue(capture.isEnabled());
        // closed, so that its 道具 panel leaves the app's message bus before a later test's record screen
        controller.pause().stop().destroy();
    }
}
