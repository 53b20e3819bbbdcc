/*
 * Robolectric tests that drive the local video picker from the app's own navigation call through
 * to the clip editor. Each test gets a stub server from setUp, and tearDown stops it. openPicker
 * writes a placeholder mp4, registers shadow tracks and metadata for its path, inserts a
 * MediaStore row and then launches the picker. pickTheVideo builds on openPicker by tapping the
 * single cell and then confirm, and waits until the editor lists the clip. The tests then check
 * the editor's time mode, an emptied video list, and how a trimmed clip is drawn.
 */
package com.bi.minivideo.localvideo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.localvideo.LocalAdapter;
import com.bi.minivideo.main.camera.localvideo.LocalVideoEditFragment;
import com.bi.minivideo.main.camera.localvideo.VideoLocalActivity;
import com.bi.minivideo.main.camera.localvideo.VideoLocalListFragment2;
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local media picker as the app opens it, on a video made for the test in the camera folder. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoPickTest {

    /**
     * Created in setUp and stopped in tearDown, so each test talks to its own server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // Done before any activity is built, so each picker the test opens is created after the
        // app is pointed at this test's server.
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 400 times with a 25 ms sleep, about 10 s in all, and runs the main looper on
     * each pass so posted work such as list loads can finish. It returns without error when the
     * limit is reached, and the assertions that follow report the failure. The final idle also
     * runs work posted by the last check.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The file's content is 2048 zero bytes. Tracks and metadata come from the shadows registered
     * below, keyed by the same path, and the MediaStore row makes the picker's query return it.
     */
    private static File makeVideo(Application app) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File clip = new File(dir, "beach.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[2048]);
        }
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 1280);
        // Track durations are in microseconds: 5,000,000 µs is 5 s, which matches the "5000" ms
        // metadata and the 5000 ms in the MediaStore row.
        video.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()), video, new byte[0]);
        MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        audio.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()), audio, new byte[0]);
        String path = clip.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");

        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, clip.getPath());
        row.put(MediaStore.Video.Media.DURATION, 5000L);
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        row.put(MediaStore.Video.Media.DATE_MODIFIED, 1_700_000_000L);
        // Reaches the MediaRows provider registered in openPicker, because it is registered under
        // the MediaStore authority "media".
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        return clip;
    }

    /**
     * Searches only the activity's top-level support fragments, not child fragments, and returns
     * the first one of the given type, or null if there is none.
     */
    private static <T extends Fragment> T find(VideoLocalActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static int clipsInEditor(VideoLocalActivity a) {
        LocalVideoEditFragment edit = find(a, LocalVideoEditFragment.class);
        // Returns 0 while the editor is not added or has no view yet, so waitFor can poll this
        // before the confirm tap takes effect.
        if (edit == null || edit.getView() == null) {
            return 0;
        }
        return ((RecyclerView) edit.getView().findViewById(R.id.video_selected)).getAdapter().getItemCount();
    }

    /** Opens the picker as the app does, on its videos tab, with the test video listed. */
    private static VideoLocalActivity openPicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the picker's permission checks pass without any prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Must come before makeVideo, whose insert goes through this provider.
        Robolectric.setupContentProvider(MediaRows.class, "media");
        File clip = makeVideo(app);
        // a phone with its storage mounted and room left on it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The arguments are the block count, free blocks and available blocks: 1,000,000 in total,
        // with 500,000 free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);

        // A plain host activity. Robolectric records the activity it starts instead of launching
        // it, so the recorded intent is read back and used to build the picker.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openVideoLocal(host, true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoLocalActivity.class.getName(), intent.getComponent().getClassName());

        VideoLocalActivity activity = Robolectric.buildActivity(VideoLocalActivity.class, intent).setup().get();
        VideoLocalListFragment2 videos = find(activity, VideoLocalListFragment2.class);
        assertNotNull(videos);
        RecyclerView grid = videoGrid(activity);
        // The grid fills only after looper work runs, so this waits for both an adapter item and a
        // laid-out cell.
        waitFor(() -> grid.getAdapter().getItemCount() > 0 && grid.getChildCount() > 0);
        // it opens on the photos; the user turns to the videos
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.tabs_viewpager)).setCurrentItem(0);
        // Lets the page change settle before callers read the grid.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static RecyclerView videoGrid(VideoLocalActivity a) {
        // Looked up again on each call, so callers always get the fragment's current view.
        return find(a, VideoLocalListFragment2.class).getView().findViewById(R.id.album_grid);
    }

    /** Picks the test video in the picker, up to the confirm tap that opens the clip editor. */
    private static VideoLocalActivity pickTheVideo() throws Exception {
        VideoLocalActivity activity = openPicker();
        RecyclerView grid = videoGrid(activity);
        // Exactly one item is expected, because makeVideo inserts a single row.
        assertEquals(1, grid.getAdapter().getItemCount());
        View cell = grid.getChildAt(0);
        // 5000 ms is 5 s, which the cell shows as minutes:seconds, "00:05".
        assertEquals("00:05", ((TextView) cell.findViewById(R.id.video_time)).getText().toString());

        cell.findViewById(R.id.video_thumbnail).performClick();
        ShadowLooper.idleMainLooper();
        TextView confirm = activity.findViewById(R.id.local_confirm_text);
        // The selected state of the confirm text shows that a video is picked.
        assertTrue(confirm.isSelected());

        // Next: the picked clip opens in the clip editor (ClickThrottle's last tap may be a tap of
        // an earlier test, on Robolectric's clock that starts anew each test)
        java.lang.reflect.Field lastTap = com.bi.minivideo.utils.ClickThrottle.class.getDeclaredField("lastDoubleClickTime");
        lastTap.setAccessible(true);
        // The null receiver is used because the field is static. Writing 0 clears whatever tap
        // time an earlier test left in it.
        lastTap.setLong(null, 0);
        confirm.performClick();
        // The editor fills after posted work runs, so the test polls until at least one clip is
        // listed.
        waitFor(() -> clipsInEditor(activity) > 0);
        return activity;
    }

    @Test
    public void pickedVideoOpensInTheClipEditor() throws Exception {
        VideoLocalActivity activity = pickTheVideo();
        LocalVideoEditFragment edit = find(activity, LocalVideoEditFragment.class);
        assertTrue(edit.isVisible());
        // Exactly one clip, the single picked video.
        assertEquals(1, clipsInEditor(activity));

        // it starts on 60 s; 15 s, tapped, lowers the clips' limit
        RadioGroup modes = edit.getView().findViewById(R.id.rg_time_mode);
        assertEquals(R.id.rb_time_mode_60, modes.getCheckedRadioButtonId());
        View fifteen = edit.getView().findViewById(R.id.rb_time_mode_15);
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP at (1,1) inside the button, with the down time equal to the event time.
        fifteen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(R.id.rb_time_mode_15, modes.getCheckedRadioButtonId());
        // Read from the activity-scoped view model, so the editor and the test see the same
        // instance: 15 s mode gives 15000 ms.
        assertEquals(15000, ViewModelProviders.of(activity).get(MultiClipViewModel.class).getMaxClipDuration());
    }

    @Test
    public void videoListReplacedByAnEmptyOneLeavesNoCells() throws Exception {
        RecyclerView grid = videoGrid(openPicker());
        // One laid-out cell for the one listed video before the swap.
        assertEquals(1, grid.getChildCount());
        ((LocalAdapter) grid.getAdapter()).setItems(new ArrayList<>());
        ShadowLooper.idleMainLooper();
        // Idling first lets the adapter's change reach the layout before the cells are counted.
        assertEquals("a cell is left for a video no longer listed", 0, grid.getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the seek bar is drawn to see what it dims
    public void trimmedClipIsDimmedOutsideItsRangeWhenOpenedAgain() throws Exception {
        VideoLocalActivity activity = pickTheVideo();
        View editor = find(activity, LocalVideoEditFragment.class).getView();
        RecyclerView clips = editor.findViewById(R.id.video_selected);
        // The first clip is tapped before the drag on the clip panel below.
        clips.getChildAt(0).findViewById(R.id.video_clip).performClick();
        ShadowLooper.idleMainLooper();

        // the right handle is dragged from the end to the first third, a frame between moves
        View bar = editor.findViewById(R.id.clip_panel);
        // The drag starts from the selector's right edge, which is the position of the end handle.
        float from = editor.findViewById(R.id.clip_selector).getRight();
        float y = bar.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // The down event uses the handle's x. The move and up events use a third of the bar's
            // width, for example 300 on a 900 px bar.
            float x = action == MotionEvent.ACTION_DOWN ? from : bar.getWidth() / 3f;
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            ShadowLooper.idleMainLooper();
        }
        // Done commits the trim. Tapping the clip again reopens it, so the bar is drawn from the
        // saved range.
        editor.findViewById(R.id.done).performClick();
        ShadowLooper.idleMainLooper();
        clips.getChildAt(0).findViewById(R.id.video_clip).performClick();
        ShadowLooper.idleMainLooper();

        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        // The centre pixel lies at half the width, past the third where the handle stopped, so it
        // is in the cut part. Its alpha must be 0x99, which is 153 of 255.
        assertEquals("the cut part is not dimmed", 0x99, Color.alpha(drawn.getPixel(bar.getWidth() / 2, bar.getHeight() / 2)));
    }
}
