/*
 * Exercises two image selectors, the one in this package and the one in the resource-selector
 * module, against a media store answered by the nested Pictures provider. That provider serves
 * image and video queries from static row lists, which setUp fills with three small files and
 * addVideo extends. Each test builds a screen and follows the intent it records. It polls the
 * looper until the grid fills, then taps cells and hands results back by hand. setUp also saves a
 * phone login and points the app at a new StubServer, and tearDown undoes each.
 */
package com.dralavo.imageselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AdapterView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.bi.R;
import com.duowan.bi.doutu.CreateEmoticonPkgActivity;
import com.duowan.bi.doutu.view.EmoticonAddImgGridView;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.ImageSelectorLoader;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.dralavo.imageselector.loader.LocalResourceLoader;
import com.yy.bimodule.resourceselector.resource.ResourceConfig;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorAPI;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The emoticon tab's "new package" photo picker: the app's own selector lists the device's pictures and hands back the ticked ones. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonPhotoPickerTest {

    /** The device's pictures, as the media store answers the selector's columns. */
    public static class Pictures extends ContentProvider {
        /**
         * Each row holds its values positionally, in the order the comment in setUp gives.
         * MatrixCursor.addRow throws when the length differs from the projection, so the
         * selector's image query is expected to ask for exactly those four columns in that order.
         * setUp clears both static lists, since they outlive each test.
         */
        static final List<Object[]> rows = new ArrayList<>();
        /**
         * Video rows carry six values, in the order addVideo notes.
         */
        static final List<Object[]> videos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller asked for, so stored values must line
            // up with that projection by position.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Routes by path segment: image URIs under the media authority contain images, and
            // video URIs contain video. Selection, arguments and sort order are ignored, so every
            // stored row comes back in insertion order. Any other URI gets an empty cursor.
            if (uri.getPathSegments().contains("images")) {
                for (Object[] row : rows) {
                    cursor.addRow(row);
                }
            } else if (uri.getPathSegments().contains("video")) {
                for (Object[] row : videos) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: insert returns null, and delete and update report 0 rows. Only
         * the static lists decide what queries return.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private StubServer server;

    /**
     * Saves a login with uid 1001 before any screen is built. It mounts Pictures under
     * MediaStore.AUTHORITY, so every media-store query the app makes reaches it.
     */
    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        UserProfile alice = new UserProfile();
        alice.tId = new UserId();
        alice.tId.lUid = 1001L;
        alice.tBase = new UserBase();
        alice.tBase.sNickname = "Alice";
        UserModel.saveLogin(alice, UserModel.LoginType.PHONE);
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The lists are static, so rows from an earlier test would otherwise still be there.
        Pictures.rows.clear();
        Pictures.videos.clear();
        for (String name : new String[]{"cat.png", "dog.png", "fox.png"}) {
            // mkdirs for the first file creates the cache DCIM folder, which addVideo later writes
            // into without creating it.
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/" + name);
            f.getParentFile().mkdirs();
            // 64 bytes, matching the size column's 64L. The bytes are not a decodable picture.
            Files.write(f.toPath(), new byte[64]);
            // _data, datetaken, _size, mime_type
            Pictures.rows.add(new Object[]{f.getPath(), 1_700_000_000_000L, 64L, "image/png"});
        }
    }

    /**
     * Undoes setUp in reverse order: the login first, then the HTTP setting, then the server.
     */
    @After
    public void tearDown() {
        UserModel.clearLogin();
        AppServerSetting.restoreHttp();
        server.stop();
    }

    /**
     * Each round runs the main looper's due tasks, then sleeps 20 ms so background loading can
     * post its results. idle(3) waits about 60 ms.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The add cell is position 0 of the grid's AdapterView, found by type inside the custom view.
     * Ticking cat.png and fox.png (children 0 and 2) and pressing done must return both, after the
     * add cell in tick order, so the grid ends with three entries.
     */
    @Test
    public void theAddCellOpensTheAppsSelectorAndTheTickedPicturesFillTheNewPackage() throws Exception {
        CreateEmoticonPkgActivity screen = Robolectric.buildActivity(CreateEmoticonPkgActivity.class,
                new Intent().putExtra("ext_from", 1)).setup().get();
        EmoticonAddImgGridView grid = screen.findViewById(R.id.add_pic_view);
        AdapterView<?> cells = findType(grid, AdapterView.class);
        cells.performItemClick(cells.getChildAt(0), 0, 0); // the add cell

        ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(open);
        assertEquals(ResourceSelectorActivity.class.getName(), open.intent.getComponent().getClassName());
        ResourceSelectorActivity selector = Robolectric.buildActivity(ResourceSelectorActivity.class, open.intent).setup().get();
        RecyclerView list = selector.findViewById(R.id.is_resource_rv);
        // Polls at most 100 rounds, about 2 s, until the RecyclerView has laid out all three
        // picture cells.
        for (int i = 0; i < 100 && list.getChildCount() < 3; i++) {
            idle(1);
        }
        assertEquals("the device's three pictures", 3, list.getChildCount());
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        selector.findViewById(R.id.is_done_tv).performClick();

        shadowOf(screen).receiveResult(open.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        idle(3);
        // the add cell, then the two ticked pictures in the order they were ticked
        assertEquals(3, grid.getPictures().size());
        assertEquals(Pictures.rows.get(0)[0], grid.getPictures().get(1).imageUrl);
        assertEquals(Pictures.rows.get(2)[0], grid.getPictures().get(2).imageUrl);
    }

    /**
     * The module's selector shows a camera cell at position 0, then cat, dog and fox at 1 to 3.
     * Deleting dog.png's file and tapping position 2 must drop it, leaving 3 items with fox.png
     * moved into position 2. The next tap at 2 must then pick fox.png and finish with that single
     * result.
     */
    @Test
    public void aTapAfterAMissingPictureIsDroppedPicksThePictureTapped() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new ResourceConfig.Builder(caller).setType(1).setImageLoader(ImageSelectorLoader.class).setRequestCode(1).start();
        com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity selector = Robolectric.buildActivity(
                com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = selector.findViewById(R.id.res_recycler_iew);
        for (int i = 0; i < 100 && grid.getChildCount() < 4; i++) {
            idle(1);
        }
        assertEquals("the camera cell and the three pictures", 4, grid.getChildCount());

        // dog.png was deleted from the device: tapping it drops it from the grid
        new File((String) Pictures.rows.get(1)[0]).delete();
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(3);
        assertEquals(3, grid.getAdapter().getItemCount());
        // the user taps fox.png, now in dog.png's place
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        ArrayList<LocalResource> picked = ResourceSelectorAPI.getSelectResult(shadowOf(selector).getResultCode(),
                shadowOf(selector).getResultIntent());
        assertEquals(1, picked.size());
        assertEquals(Pictures.rows.get(2)[0], picked.get(0).path);
    }

    /**
     * With one video listed, the selector shows 4 items. After a second video is added, only the
     * video loader is told of the change. The count must become 5; a count of 6 would mean
     * clip.mp4 is shown twice.
     */
    @Test
    public void aVideoAddedWhileTheSelectorListsAllMediaShowsEachVideoOnce() throws Exception {
        addVideo("clip.mp4");
        ResourceSelectorActivity selector = Robolectric.buildActivity(ResourceSelectorActivity.class, new Intent()
                .putExtra(ResourceSelectorActivity.EXTRA_SELECT_TYPE, com.dralavo.imageselector.ResourceSelectorAPI.TYPE_ALL)).setup().get();
        RecyclerView.Adapter<?> all = ((RecyclerView) selector.findViewById(R.id.is_resource_rv)).getAdapter();
        for (int i = 0; i < 100 && all.getItemCount() < 4; i++) {
            idle(1);
        }
        assertEquals("the three pictures and the video", 4, all.getItemCount());

        // a new video: the media store tells only the video query of the change
        addVideo("clip2.mp4");
        LoaderManager.getInstance(selector).getLoader(LocalResourceLoader.LoadType.VIDEO).onContentChanged();
        // Waits while the count is still 4, up to 100 rounds. It stops on any change, so a wrong
        // count is caught by the assert below.
        for (int i = 0; i < 100 && all.getItemCount() == 4; i++) {
            idle(1);
        }
        assertEquals(5, all.getItemCount());
    }

    /**
     * Writes into the folder setUp created, so it works only after setUp. The next video query
     * returns the new row.
     */
    private static void addVideo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/" + name);
        Files.write(f.toPath(), new byte[64]);
        // _data, _display_name, datetaken, _size, mime_type, duration
        Pictures.videos.add(new Object[]{f.getPath(), name, 1_700_000_000_000L, 64L, "video/mp4", 3000L});
    }

    /**
     * Depth-first search that checks v itself before its children and returns the first match in
     * child order. Returns null when no view in the tree has the type.
     */
    private static <T> T findType(android.view.View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = findType(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
