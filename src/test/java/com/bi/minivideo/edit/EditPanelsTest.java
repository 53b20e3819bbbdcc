/*
 * Checks the editor's bottom panels under Robolectric by recording a take into a draft, opening
 * EditActivity from the intent the record navigator starts, tapping a panel entry and inspecting
 * the fragment it shows. setUp starts a new StubServer and points the app at it, so the panels
 * list that server's items. setUp also pushes FastClickUtil's static last-tap time far into the
 * past, and tearDown resets it. openEditor therefore has to run inside a test, after setUp.
 */
package com.bi.minivideo.edit;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.basesdk.util.FastClickUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.edit.text.TextEffectAddingFragment;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.beauty.BottomFilterFragment;
import com.bi.minivideo.main.camera.record.draft.RecordDraftController;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.utils.RecordUtils;
import com.bytedance.bdtracker.RecordNavigator;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's panels whose layouts its code inflates: the filter panel, the text sticker editor, the effect strip. */
@RunWith(RobolectricTestRunner.class)
public class EditPanelsTest {

    /**
     * A new server for every test, started in setUp and stopped in tearDown, so no test sees
     * another's server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // A time far in the past makes the first tap of a test count; half of Long.MIN_VALUE is
        // used because the current time minus it still fits in a long, which the current time
        // minus Long.MIN_VALUE would not.
        setLastTap(Long.MIN_VALUE / 2);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Zero puts the static back, so this test's value does not stay behind for later tests in
        // the same process.
        setLastTap(0);
    }

    /**
     * Writes FastClickUtil's private static lastClickTime by reflection; the receiver is null
     * because the field is static, and a renamed field makes this throw NoSuchFieldException.
     */
    private static void setLastTap(long time) throws Exception {
        Field lastTap = FastClickUtil.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, time);
    }

    /** Records a 3 s take as the record screen saves it and opens the editor on it (as EditScreenTest does). */
    private EditActivity openEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The record and edit screens opened below find these permissions granted and the
        // package's versionName set.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        RecordModel model = new RecordModel();
        model.mSaveVideoFileName = RecordUtils.getRecordFileName();
        // initDraft runs under the camera model's current draft id, and the draft directory it
        // yields holds both files written below: the _1 file and the whole take.
        RecordDraftController drafts = new RecordDraftController(model);
        drafts.initDraft(-1, model.mSaveVideoFileName);
        model.mSaveVideoPath = drafts.getDraftPath(CameraModel.getInstance().getDraftId());
        File take = new File(model.mSaveVideoPath, model.mSaveVideoFileName + ".mp4");
        for (File file : new File[]{new File(model.mSaveVideoPath, model.mSaveVideoFileName + "_1.mp4"), take}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Both files get the same twelve bytes, so they exist and are not empty.
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            }
        }
        DataSource video = DataSource.toDataSource(take.getAbsolutePath());
        // The shadow retriever answers only for sources registered here, keyed by the take's
        // absolute path; the 3000 ms duration matches mCaptureDuration, and the 72x128 frame is a
        // tenth of 720x1280 in each direction.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addFrame(video, 0, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        model.mBreakPoints = 1;
        model.mCaptureDuration = 3000;
        // flushToDraft writes one break point and 3000 ms into the draft, so this has to follow
        // the file and metadata setup.
        drafts.flushToDraft();

        Activity recorder = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity acts as the caller; the intent openPage starts is taken from its shadow
        // instead of being launched, and EditActivity is then built from it.
        RecordNavigator.openPage(recorder, 3, 0);
        Intent intent = shadowOf(recorder).getNextStartedActivity();
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // Runs one second of posted main-looper work, so the editor's deferred setup has finished
        // before the test taps anything.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    /**
     * Returns the first fragment of the given type in the activity's support fragment manager, or
     * null; fragments in child managers are not searched.
     */
    private static Fragment shown(EditActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void filterPanelOpensWithItsFiltersAndATapAboveClosesIt() throws Exception {
        EditActivity activity = openEditor();
        activity.findViewById(R.id.edit_filter_entry).performClick();
        // The panel's fragment transaction only commits once the looper runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment panel = shown(activity, BottomFilterFragment.class);
        assertNotNull(panel);
        assertTrue(panel.isVisible());
        RecyclerView filters = panel.getView().findViewById(R.id.filter_recyclerview);
        assertNotNull(filters.getAdapter());
        // the effect server's filters are listed
        for (long end = System.currentTimeMillis() + 20000;
                filters.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end; ) {
            // The list fills from the server off the main thread, so each round runs 100 ms of
            // main-looper work and sleeps 20 ms to let the background thread progress, for at most
            // 20 s of wall time.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(filters.getAdapter().getItemCount() > 0);

        // A tap on the transparent mask above the panel hides it; the fragment remains in the
        // manager, which is why isVisible is asserted and not its absence.
        panel.getView().findViewById(R.id.top_transparent_mask).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(panel.isVisible());
    }

    @Test
    public void textEditorTakesTextAndAStyle() throws Exception {
        EditActivity activity = openEditor();
        activity.findViewById(R.id.text).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextEffectAddingFragment editor = (TextEffectAddingFragment) shown(activity, TextEffectAddingFragment.class);
        assertNotNull(editor);
        View root = editor.getView();
        ((EditText) root.findViewById(R.id.sticker_text)).setText("Hello");
        // The neon radio button is clicked after the text is set, so the checks below see the
        // style applied to "Hello".
        root.findViewById(R.id.colorNeon).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(R.id.colorNeon, ((RadioGroup) root.findViewById(R.id.styleGroup)).getCheckedRadioButtonId());
        // the neon style glows: the text gets a shadow
        EditText text = root.findViewById(R.id.sticker_text);
        assertTrue(text.getShadowRadius() > 0);
        // The stroke text view mirrors the typed text, drawn behind the sticker text.
        assertEquals("Hello", ((TextView) root.findViewById(R.id.stroke_sticker_text)).getText().toString());
    }
}
