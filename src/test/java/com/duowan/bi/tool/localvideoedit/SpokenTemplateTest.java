/*
 * Opens the local video material bi_30 from the StubServer and follows its text input from font
 * download to speech. While the page loads, the app must ask for a font by name. The submit tap
 * then downloads that font and the template zip, and a VideoEditFragment opens over the unzipped
 * files. The test types a line through InputStringActivity, hands the result back, and submits
 * again. It expects the server's translator call and a line.wav equal to the server's tts file.
 * waitFor comes from TemplateVideoEditTest, which idles the main looper between short sleeps.
 */
package com.duowan.bi.tool.localvideoedit;

import static com.duowan.bi.tool.localvideoedit.TemplateVideoEditTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.duowan.bi.R;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.tool.MaterialEditActivity;
import com.duowan.bi.utils.NavigationUtils;
import com.yy.bi.videoeditor.UserInputFragment;
import com.yy.bi.videoeditor.VideoEditFragment;
import com.yy.bi.videoeditor.component.InputStringActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The stand-in's spoken caption template (bi_30): its text input's font is fetched by name, and its text is spoken into the template. */
@RunWith(RobolectricTestRunner.class)
public class SpokenTemplateTest {

    /**
     * Fresh per test; serves the material, its font, zip and speech.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // Resets CommonUtils' static last-click time by reflection; the static outlives a test in
        // this process while Robolectric's clock restarts, so a stale value could make the first
        // taps look too fast.
        java.lang.reflect.Field lastTap = com.yy.mobile.util.CommonUtils.class.getDeclaredField("sLastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
    }

    @After
    public void tearDown() {
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void theTextInputsFontIsFetchedByNameAndItsTextIsSpokenIntoTheTemplate() throws Exception {
        MaterialEditActivity activity = open("bi_30");
        MaterialLocalVideoEditFragment page = page(activity);
        // The font lookup is asked for while the page loads, before any tap.
        waitFor(() -> server.httpCalls().contains("commom/apiFont.php?getFontByName"));
        // the font's file (found by its name), then the template's zip, are downloaded; the editor opens on them
        page.getView().findViewById(R.id.submit_view).performClick();
        // waitFor gives up after about 5 s without failing; the instanceof check keeps a missing
        // or other fragment out, and the assert below reports it.
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("tag_video_fragment") instanceof VideoEditFragment);
        VideoEditFragment editor = (VideoEditFragment) page.getChildFragmentManager().findFragmentByTag("tag_video_fragment");
        assertNotNull("the editor opens once the font is fetched", editor);
        // The folder the template was unzipped into, where inputs write their files.
        File dir = new File(page.videoEditOptions.inputResourcePath);
        // The same URL fetched directly gives the expected bytes, compared with the file the app
        // wrote.
        assertArrayEquals("the text input's font is laid where the template takes it",
                com.yy.mobile.http.download.DownloadMgrTest.fetch(server.getBaseUrl() + "/font/DejaVuSans.ttf"), Files.readAllBytes(new File(dir, "line.ttf").toPath()));

        // the line is typed, then the video made: the text is spoken and the speech laid into the template
        List<View> titles = new ArrayList<>();
        // Gathers the visible title views in view order; the first one belongs to the text input.
        collect(userInput(editor).getView(), titles);
        // Moves the clock a second on, past the fast-tap window, before the first tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        titles.get(0).performClick();
        // The text input starts InputStringActivity for a result; the test builds that screen from
        // the recorded intent.
        ShadowActivity.IntentForResult typing = shadowOf(activity).getNextStartedActivityForResult();
        InputStringActivity textScreen = Robolectric.buildActivity(InputStringActivity.class, typing.intent).setup().get();
        ((EditText) find(textScreen.getWindow().getDecorView(), EditText.class).get(0)).setText("Happy birthday");
        List<View> buttons = find(textScreen.getWindow().getDecorView(), Button.class);
        // The last button on the typing screen confirms it.
        buttons.get(buttons.size() - 1).performClick();
        // Routes the typing screen's result code and data back to the host, as the system would.
        shadowOf(activity).receiveResult(typing.intent, shadowOf(textScreen).getResultCode(), shadowOf(textScreen).getResultIntent());
        page.getView().findViewById(R.id.submit_view).performClick();
        // Speech arrives over the network, so the wait is on the file existing.
        waitFor(() -> new File(dir, "line.wav").exists());
        assertTrue(server.httpCalls().contains("index.php?tools/Translator"));
        assertArrayEquals("the speech the server made is laid where the template takes it",
                com.yy.mobile.http.download.DownloadMgrTest.fetch(server.getBaseUrl() + "/tts/1.wav"), Files.readAllBytes(new File(dir, "line.wav").toPath()));
    }

    private MaterialEditActivity open(String biId) throws InterruptedException {
        // External storage must exist, be mounted, report free space and be writable, since the
        // page saves its downloads there.
        android.os.Environment.getExternalStorageDirectory().mkdirs();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the id is given, with a null item, so the page loads the material from the server.
        NavigationUtils.openMaterialEdit(caller, null, biId, 0, 0);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        MaterialEditActivity activity = Robolectric.buildActivity(MaterialEditActivity.class, intent).setup().get();
        waitFor(() -> page(activity) != null);
        return activity;
    }

    private static MaterialLocalVideoEditFragment page(MaterialEditActivity activity) {
        // A page of any other type makes this cast throw.
        return (MaterialLocalVideoEditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_container);
    }

    private static UserInputFragment userInput(VideoEditFragment editor) {
        for (Fragment f : editor.getChildFragmentManager().getFragments()) {
            if (f instanceof UserInputFragment) {
                return (UserInputFragment) f;
            }
        }
        return null;
    }

    /**
     * Depth-first walk that keeps only visible title_tv views, parents before children.
     */
    private static void collect(View v, List<View> out) {
        if (v.getId() == R.id.title_tv && v.getVisibility() == View.VISIBLE) {
            out.add(v);
        }
        // The loop's instanceof check ends leaves with zero passes.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Returns every view of the given type in depth-first order, the root first.
     */
    private static List<View> find(View v, Class<?> type) {
        List<View> out = new ArrayList<>();
        if (type.isInstance(v)) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(find(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }
}
