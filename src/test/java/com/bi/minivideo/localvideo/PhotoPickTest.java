/*
 * Drives the photo-picking screens under Robolectric. Each test writes small JPEG files under
 * DCIM, lists them through a content provider mounted at the media authority, and starts the
 * picker through PictureTakerLauncher. Robolectric only records started activities, so each step
 * reads the intent the previous screen recorded and builds the next activity from it with setup().
 * Results go back down with receiveResult, walking the caller, picture taker, album list, photo
 * grid and preview by hand. addPhoto must run after the provider is set up. openFirstAlbum walks
 * the chain from the caller to the first album's grid.
 */
package com.bi.minivideo.localvideo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.localvideo.photopick.AlbumPickActivity;
import com.bi.minivideo.main.camera.localvideo.photopick.ImagePagerFragment;
import com.bi.minivideo.main.camera.localvideo.photopick.PhotoPickActivity;
import com.bi.minivideo.main.camera.localvideo.photopick.PhotoPickPreviewActivity;
import com.bi.minivideo.main.camera.localvideo.photopick.PictureTakerActivity;
import com.bi.minivideo.utils.PictureTakerLauncher;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking photos from an album, as PictureTakerLauncher starts it, on pictures made for the test. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {

    /**
     * Replaced in every setUp and stopped in every tearDown, so each test talks only to the
     * instance started for it.
     */
    private StubServer server;

    /**
     * Runs before each test, so the server is running and handed to AppServerSetting before any
     * screen is built inside the test.
     */
    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A real JPEG on the device and its row in the media store. */
    static File addPhoto(Application app, String album, String bucketId, String name, long modified) throws Exception {
        // The album name is also the folder under the public DCIM directory. For a second photo in
        // the same album the folder already exists, and mkdirs just returns false, which is
        // ignored.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), album);
        dir.mkdirs();
        File file = new File(dir, name);
        // Writes a real, decodable 64×48 RGB image, so any screen that loads the file finds a
        // picture and not empty bytes.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ContentValues row = new ContentValues();
        // The row is filled only after the file is written, so SIZE gets the written length and
        // not 0. Photos given the same bucket id and name are expected to show as one album, and
        // DATE_MODIFIED is what the tests vary to fix which photo counts as newest.
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        row.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        row.put(MediaStore.Images.Media.SIZE, file.length());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The insert reaches whatever provider is registered under the media authority, so
        // Robolectric.setupContentProvider must have run first. The returned Uri is not used.
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /** The picture taker that caller started, through its album list to the first album's grid. */
    private static PhotoPickActivity openFirstAlbum(Activity caller) {
        // getNextStartedActivity also removes the intent from the caller's queue. Call this helper
        // once per startPictureTaker, and before anything else reads that queue.
        PictureTakerActivity taker = Robolectric.buildActivity(PictureTakerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        AlbumPickActivity albums = Robolectric.buildActivity(AlbumPickActivity.class,
                shadowOf(taker).getNextStartedActivityForResult().intent).setup().get();
        // Position 0 is the first album. Tests using this helper add photos to one album only, so
        // that album holds all of them.
        shadowOf((ListView) albums.findViewById(R.id.listview)).performItemClick(0);
        PhotoPickActivity photos = Robolectric.buildActivity(PhotoPickActivity.class,
                shadowOf(albums).getNextStartedActivityForResult().intent).setup().get();
        // Runs the tasks queued on the main looper during setup, so the grid's adapter has its
        // rows before callers read it.
        ShadowLooper.idleMainLooper();
        return photos;
    }

    /**
     * Three photos in two albums: bucket 11 holds a.jpg (modified 100) and b.jpg (200), and bucket
     * 22 holds c.jpg (150). The album list must show 2 entries, the Camera one first counting (2).
     * Its grid shows one row whose first cell holds b.jpg, the newest, and whose third cell is
     * hidden.
     */
    @Test
    public void photoTickedInAnAlbumIsHandedBackToTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaRows.class, "media");
        addPhoto(app, "Camera", "11", "a.jpg", 100);
        File newest = addPhoto(app, "Camera", "11", "b.jpg", 200);
        addPhoto(app, "Trips", "22", "c.jpg", 150);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting through the launcher only records an intent on the caller. Nothing is built
        // until the test builds it from getNextStartedActivity.
        PictureTakerLauncher.startPictureTaker(caller, null, 2010, 3, 2, null);
        Intent takerIntent = shadowOf(caller).getNextStartedActivity();
        PictureTakerActivity taker = Robolectric.buildActivity(PictureTakerActivity.class, takerIntent).setup().get();

        // the album list
        ShadowActivity.IntentForResult albumsStart = shadowOf(taker).getNextStartedActivityForResult();
        assertEquals(AlbumPickActivity.class.getName(), albumsStart.intent.getComponent().getClassName());
        AlbumPickActivity albums = Robolectric.buildActivity(AlbumPickActivity.class, albumsStart.intent).setup().get();
        // Lets the album list's loading run before its adapter is read. The expected 2 is the
        // number of distinct buckets among the three photos.
        ShadowLooper.idleMainLooper();
        ListView albumList = albums.findViewById(R.id.listview);
        assertEquals(2, albumList.getAdapter().getCount());
        View first = albumList.getAdapter().getView(0, null, albumList);
        assertEquals("Camera", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("(2)", ((TextView) first.findViewById(R.id.count)).getText().toString());

        // the user opens the Camera album
        shadowOf(albumList).performItemClick(0);
        ShadowActivity.IntentForResult photosStart = shadowOf(albums).getNextStartedActivityForResult();
        assertEquals(PhotoPickActivity.class.getName(), photosStart.intent.getComponent().getClassName());
        PhotoPickActivity photos = Robolectric.buildActivity(PhotoPickActivity.class, photosStart.intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView grid = photos.findViewById(R.id.listview);
        // The two Camera photos fit in one grid row, so the adapter counts 1.
        assertEquals(1, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        View cell = row.findViewById(R.id.container1);
        assertEquals(View.VISIBLE, cell.getVisibility());
        // With two photos the third cell is INVISIBLE rather than GONE, so it still takes its
        // space in the row.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.container3).getVisibility());

        // ticks the newest photo and confirms
        ((CheckBox) cell.findViewById(R.id.selected)).performClick();
        // One tick gives 1/9. The second number follows the limit the caller set, as the 1/1 in
        // the limit test shows.
        assertEquals("1/9", ((TextView) photos.findViewById(R.id.count)).getText().toString());
        photos.findViewById(R.id.complete).performClick();
        assertTrue(photos.isFinishing());
        Intent picked = shadowOf(photos).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
        ArrayList<String> paths = picked.getStringArrayListExtra("result_params_selected_paths");
        assertEquals(1, paths.size());
        assertEquals(newest.getPath(), paths.get(0));

        // the album list passes it on to the picture taker, which hands it to its caller
        shadowOf(albums).receiveResult(photosStart.intent, Activity.RESULT_OK, picked);
        assertTrue(albums.isFinishing());
        // The picture taker gets the album list's own result code and intent, not the grid's, so
        // this checks that the album list passes on what it received.
        shadowOf(taker).receiveResult(albumsStart.intent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        // The picture taker finishes asynchronously. This polls up to 500 rounds of looper idle
        // plus a 20 ms sleep, about 10 seconds, and stops once it is finishing. The assert below
        // fails if it never does.
        for (int i = 0; i < 500 && !taker.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(taker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(taker).getResultCode());
        // The taker hands back a String array under a different key. Only its length and that its
        // path names an existing file are checked, not that it equals b.jpg's path.
        String[] handed = shadowOf(taker).getResultIntent().getStringArrayExtra("portrait_clip_key");
        assertEquals(1, handed.length);
        assertTrue(new File(handed[0]).isFile());
    }

    /**
     * Tapping a cell outside its checkbox opens the preview instead of ticking. container2 holds
     * a.jpg, the older photo, since b.jpg takes the first cell. The preview's finish button stays
     * disabled until its checkbox is ticked.
     */
    @Test
    public void photoTickedInThePreviewFinishesThePick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaRows.class, "media");
        File older = addPhoto(app, "Camera", "11", "a.jpg", 100);
        addPhoto(app, "Camera", "11", "b.jpg", 200);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PictureTakerLauncher.startPictureTaker(caller, null, 2010, 3, 2, null);
        PhotoPickActivity photos = openFirstAlbum(caller);
        ListView grid = photos.findViewById(R.id.listview);
        View row = grid.getAdapter().getView(0, null, grid);

        // the user taps the second (older) photo: the preview opens on it
        row.findViewById(R.id.container2).performClick();
        ShadowActivity.IntentForResult previewStart = shadowOf(photos).getNextStartedActivityForResult();
        assertEquals(PhotoPickPreviewActivity.class.getName(), previewStart.intent.getComponent().getClassName());
        PhotoPickPreviewActivity preview = Robolectric.buildActivity(PhotoPickPreviewActivity.class,
                previewStart.intent).setup().get();
        ShadowLooper.idleMainLooper();
        Button finish = preview.findViewById(R.id.photo_pick_preview_finish);
        assertFalse(finish.isEnabled());
        CheckBox check = preview.findViewById(R.id.photo_pick_preview_check);
        check.performClick();
        assertTrue(finish.isEnabled());
        finish.performClick();
        assertTrue(preview.isFinishing());

        // the grid takes the preview's choice and completes the pick with it
        shadowOf(photos).receiveResult(previewStart.intent, shadowOf(preview).getResultCode(),
                shadowOf(preview).getResultIntent());
        // Receiving the preview's finish result is expected to complete the grid at once, with the
        // preview's single choice as the pick.
        assertTrue(photos.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
        ArrayList<String> paths = shadowOf(photos).getResultIntent().getStringArrayListExtra("result_params_selected_paths");
        assertEquals(1, paths.size());
        assertEquals(older.getPath(), paths.get(0));
    }

    /**
     * The preview opens on a.jpg, which the swipes treat as pager index 1. setCurrentItem(0) moves
     * to b.jpg and setCurrentItem(1) moves back, and the same CheckBox must show the tick again
     * after the page changes.
     */
    @Test
    public void tickInThePreviewStaysAfterSwipingAwayAndBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaRows.class, "media");
        File older = addPhoto(app, "Camera", "11", "a.jpg", 100);
        addPhoto(app, "Camera", "11", "b.jpg", 200);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PictureTakerLauncher.startPictureTaker(caller, null, 2010, 3, 2, null);
        PhotoPickActivity photos = openFirstAlbum(caller);
        ListView grid = photos.findViewById(R.id.listview);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.container2).performClick();
        PhotoPickPreviewActivity preview = Robolectric.buildActivity(PhotoPickPreviewActivity.class,
                shadowOf(photos).getNextStartedActivityForResult().intent).setup().get();
        ShadowLooper.idleMainLooper();

        // ticks the older photo, swipes to the newer one and back
        CheckBox check = preview.findViewById(R.id.photo_pick_preview_check);
        check.performClick();
        ViewPager pager = preview.findViewById(R.id.pager);
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        assertTrue("tick lost after swiping back", check.isChecked());

        preview.findViewById(R.id.photo_pick_preview_finish).performClick();
        // Finish returns the choice list straight from the preview, so the tick must have been
        // kept in the preview's state, not only in the checkbox.
        ArrayList<String> chosen = shadowOf(preview).getResultIntent().getStringArrayListExtra("params_preview_choice_photos");
        assertEquals(1, chosen.size());
        assertEquals(older.getPath(), chosen.get(0));
    }

    /**
     * With the extra launcher arguments the caller takes one picture. After b.jpg in the first
     * cell is ticked, the counter reads 1/1 and ticking a.jpg is refused. That checkbox must be
     * unchecked again and a dialog showing, found through ShadowDialog.getLatestDialog. Completing
     * then returns b.jpg alone.
     */
    @Test
    public void tickPastThePictureLimitIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaRows.class, "media");
        addPhoto(app, "Camera", "11", "a.jpg", 100);
        File newest = addPhoto(app, "Camera", "11", "b.jpg", 200);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // a caller that takes one picture at most
        PictureTakerLauncher.startPictureTaker(caller, null, 2010, 3, 2, null, 1, Integer.MAX_VALUE);
        PhotoPickActivity photos = openFirstAlbum(caller);
        ListView grid = photos.findViewById(R.id.listview);
        View row = grid.getAdapter().getView(0, null, grid);

        ((CheckBox) row.findViewById(R.id.container1).findViewById(R.id.selected)).performClick();
        CheckBox second = row.findViewById(R.id.container2).findViewById(R.id.selected);
        second.performClick();
        assertFalse(second.isChecked());
        assertEquals("1/1", ((TextView) photos.findViewById(R.id.count)).getText().toString());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        photos.findViewById(R.id.complete).performClick();
        ArrayList<String> paths = shadowOf(photos).getResultIntent().getStringArrayListExtra("result_params_selected_paths");
        assertEquals(1, paths.size());
        assertEquals(newest.getPath(), paths.get(0));
    }

    /**
     * Passing the old row as convertView rebinds the same views, so box is the very CheckBox that
     * was ticked and unticked. The redraw must leave it unchecked, and completing returns an
     * empty, non-null path list.
     */
    @Test
    public void untickedPhotoStaysUntickedWhenItsRowIsDrawnAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaRows.class, "media");
        addPhoto(app, "Camera", "11", "a.jpg", 100);
        addPhoto(app, "Camera", "11", "b.jpg", 200);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PictureTakerLauncher.startPictureTaker(caller, null, 2010, 3, 2, null);
        PhotoPickActivity photos = openFirstAlbum(caller);
        ListView grid = photos.findViewById(R.id.listview);
        View row = grid.getAdapter().getView(0, null, grid);

        // ticks the newest photo, unticks it, then the row is drawn again (scrolling)
        CheckBox box = row.findViewById(R.id.container1).findViewById(R.id.selected);
        box.performClick();
        box.performClick();
        grid.getAdapter().getView(0, row, grid);
        assertFalse("unticked photo ticked again on redraw", box.isChecked());

        photos.findViewById(R.id.complete).performClick();
        ArrayList<String> paths = shadowOf(photos).getResultIntent().getStringArrayListExtra("result_params_selected_paths");
        assertTrue("unticked photo returned: " + paths, paths.isEmpty());
    }

    /**
     * Tests the pager fragment alone in a plain FragmentActivity, so no storage permission is
     * granted. commitNow attaches the fragment before recreate saves state. recreate replaces the
     * activity, so host.get() afterwards returns the new one, whose fragment was rebuilt from that
     * state.
     */
    @Test
    public void previewPagerKeepsItsPhotosWhenRestored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaRows.class, "media");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(addPhoto(app, "Camera", "11", "a.jpg", 100).getPath());
        paths.add(addPhoto(app, "Camera", "11", "b.jpg", 200).getPath());

        // the preview's pager, open on the second photo, then rebuilt from saved state (rotation)
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ImagePagerFragment.newInstance(paths, 1), "pager").commitNow();
        host.recreate();
        ShadowLooper.idleMainLooper();
        ViewPager pager = host.get().getSupportFragmentManager().findFragmentByTag("pager").getView().findViewById(R.id.pager);
        // Both the two paths and the start position 1 given to newInstance must survive the
        // rebuild.
        assertEquals("photos lost on restore", 2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
