/*
 * Runs the music photo album end to end under Robolectric against a StubServer. Two generated
 * photos go to the material search, and the matched templates are handed to
 * MusicPhotoAlbumEditActivity through the intent that its start method fires from a host activity.
 * Clicking the second template row then makes the album's video editor play. setUp points the app
 * at a fresh server before each test, and tearDown restores the HTTP setting before stopping it,
 * so no two tests share a server. The photo helper writes real PNG files that the test later
 * compares byte for byte with the template's image inputs.
 */
package com.bi.minivideo.musicphotoalbum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import androidx.recyclerview.widget.RecyclerView;

import com.bi.basesdk.pojo.MaterialItem;
import com.bi.minivideo.main.R;
import com.bi.musicphotoalbum.bean.MsMediaItem;
import com.bi.musicphotoalbum.bean.MsResizeMediaInfo;
import com.bi.musicphotoalbum.repo.MaterialSearchRepository;
import com.bi.musicphotoalbum.repo.SearchMaterialsult;
import com.bytedance.bdtracker.gq0;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.zalsaza.gpuimagefilter.utils.FilterParamKeys;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The music photo album as the local media page opens it: the picked photos, the templates that the
 * server matched to them; a picked template is downloaded and played with the photos and its music.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPhotoAlbumTest {

    /**
     * Started on port 0 so each run binds a free port; the app only reaches it once pointAppAt has
     * run.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // Must follow start, because the app's address comes from the port of the running server.
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        // The app is pointed away from this server before it stops, so no later request reaches a
        // server that is going away.
        AppServerSetting.restoreHttp();
        server.stop();
    }

    /**
     * Writes a 72x128 PNG in one flat colour to the app's files directory and wraps it as a media
     * info whose original output size matches the bitmap, so the album sees the same dimensions
     * the file has; media type is set to 1 for every photo here.
     */
    private static MsResizeMediaInfo photo(String name, int colour) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the file's bytes depend only on
            // the bitmap, which the final byte comparison relies on.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MsResizeMediaInfo info = new MsResizeMediaInfo();
        MsMediaItem original = new MsMediaItem(file.getPath());
        original.setOutputWidth(72);
        original.setOutputHeight(128);
        info.setOriginalInfo(original);
        info.setMediaType(1);
        return info;
    }

    /**
     * Polls at most 300 times, each 20 ms of real sleep plus 20 ms of main-looper time, so it
     * gives up after about 6 s and returns without failing; the caller's next assertion reports
     * the timeout.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Results posted to the main thread only arrive while the shadow looper runs, so
            // sleeping alone would never see them.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void pickedTemplatePlaysThePickedPhotosWithItsMusic() throws Exception {
        ArrayList<MsResizeMediaInfo> photos = new ArrayList<>(Arrays.asList(photo("a.png", Color.RED), photo("b.png", Color.BLUE)));
        // the templates that fit two photos, as the local media page asks for them
        AtomicReference<SearchMaterialsult> found = new AtomicReference<>();
        // subscribe stores the emitted result, which may arrive on another thread, hence the
        // AtomicReference and the poll that follows.
        MaterialSearchRepository.INSTANCE.searchMatchMaterials(photos, 1).subscribe(found::set);
        waitFor(() -> found.get() != null);
        assertEquals(2, found.get().getData().getTotalCount());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start only fires an intent from host; the test then builds the album itself from that
        // intent, with the photos, the matched list, the total page count and 0L as given.
        MusicPhotoAlbumEditActivity.start(host, photos, found.get().getData().getList(),
                found.get().getData().getTotalPageCount(), 0L);
        Intent intent = shadowOf(host).getNextStartedActivity();
        MusicPhotoAlbumEditActivity album = Robolectric.buildActivity(MusicPhotoAlbumEditActivity.class, intent).setup().get();
        // Drains posted work so the template list is bound before its adapter is read.
        ShadowLooper.idleMainLooper();

        RecyclerView templates = album.findViewById(R.id.filter_list);
        assertEquals(2, templates.getAdapter().getItemCount());
        // Brings row 1 on screen so its view holder exists for the click below.
        templates.scrollToPosition(1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        MaterialItem polaroid = found.get().getData().getList().get(1);
        // The template's files are looked up in the directory named after its resource path with
        // the _unzip suffix; every file checked below sits in it.
        File templateDir = new File(polaroid.resourcePath() + "_unzip");
        // what the platform's media reader finds in the template's video: 3 s of 720x1280
        DataSource video = DataSource.toDataSource(new File(templateDir, "bg.mp4").getPath());
        // Registered before the click, so the metadata is already in place when the picked
        // template's video is read.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        // Picking row 1 is what starts playback; waitFor then polls the editor instead of sleeping
        // a fixed time.
        templates.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> album.getVideoEditor().isPlaying());
        assertTrue(album.getVideoEditor().isPlaying());
        assertFalse(album.isFinishing());
        // no other screen: the template plays here
        assertEquals(null, shadowOf(album).getNextStartedActivity());

        // The filter holds what the pick configured: the template's music path and, under id 1,
        // the effect's parameter map.
        gq0 filter = album.getVideoEditor().getVideoFilter();
        assertEquals(new File(templateDir, "music.wav").getPath(), filter.getMusicPath());
        Map<Integer, Object> effect = filter.getFilterParams(1);
        assertNotNull(effect);
        assertEquals(templateDir.getPath() + File.separator + "effect/album.ofeffect", effect.get(1));
        // Key 8 holds a nested map; if LIC_PATH is missing, the failure message prints that value
        // whole.
        assertTrue(String.valueOf(effect.get(8)), ((Map<?, ?>) effect.get(8)).containsKey(FilterParamKeys.LIC_PATH));
        // the photos are the effect's inputs, in the order they were picked
        assertArrayEquals(Files.readAllBytes(new File(photos.get(0).getOriginalInfo().getPath()).toPath()),
                Files.readAllBytes(new File(templateDir, "image0.png").toPath()));
        assertArrayEquals(Files.readAllBytes(new File(photos.get(1).getOriginalInfo().getPath()).toPath()),
                Files.readAllBytes(new File(templateDir, "image1.png").toPath()));
    }
}
