/*
 * Runs the music store's upload flow from end to end under Robolectric. The test writes a song
 * file to the emulated public Music directory, and MediaLibrary serves it as the only row of the
 * audio media query. From the store, the test taps through the upload terms dialog to the song's
 * upload button. A StubServer started for each test receives both the file bytes and the
 * attachment record. setUp points BaseApiClient and AttachmentUploader at that server, and
 * tearDown puts back the earlier base URL and stops it. The assertions check that exactly the
 * written bytes were stored and that the record names both the song and the stored object.
 */
package com.bi.musicstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.basesdk.http.BaseApiClient;
import com.bi.basesdk.upload.AttachmentUploader;
import com.bi.basesdk.oss.OssFileUploaderTest;
import com.bi.musicstore.music.ui.LocalMusicSelectFragment;
import com.bi.musicstore.music.ui.MusicStoreActivity;
import com.bi.musicstore.music.ui.UploadMusicActivity;
import com.bi.musicstore.music.ui.UploadedMusicFragment;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.ixtebex.lang.wup.Wup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Uploading a song from the phone's music through the store's upload screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OssFileUploaderTest.NumericOnlyAddresses.class)
public class MusicUploadTest {

    /** The phone's media library: one song, no album art. */
    public static class MediaLibrary extends ContentProvider {
        /**
         * Absolute path of the written song file, read at query time as the DATA column. It is
         * static because the provider is built by Robolectric from its class, so the test cannot
         * hand it a value. It must be set before the app first queries the library.
         */
        public static String songPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only URIs under the audio media path get the song row. Every other URI, such as an
            // album art lookup, gets an empty cursor with just an album_art column, so those
            // lookups return zero rows.
            if (!uri.getPath().startsWith("/external/audio/media")) {
                return new MatrixCursor(new String[]{"album_art"});
            }
            MatrixCursor songs = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.IS_MUSIC});
            // One row: id 41, a duration of 180000 ms (three minutes), album id 5 and IS_MUSIC 1,
            // with DATA pointing at the file the test wrote.
            songs.addRow(new Object[]{41L, "Morning Song", "Home Band", songPath, 180000L, 5, 1});
            return songs;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private StubServer server;
    private String savedBaseUrl;

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed to start; the address actually in use is read back through getBaseUrl
        // on the next lines.
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // BaseApiClient's base URL is set through a static call and outlives this test, so the
        // previous value is kept for tearDown to put back.
        savedBaseUrl = BaseApiClient.getBaseUrl();
        BaseApiClient.setBaseUrl(server.getBaseUrl() + "/");
        // the attachment API is built once per process, maybe by an earlier test against its server
        AttachmentUploader.INSTANCE.createApi(BaseApiClient.getBaseUrl());
    }

    @After
    public void tearDown() {
        // Undoes setUp's global changes so that later tests in the same process see the earlier
        // base URL, no Wup listener and the earlier HTTP setting. The server is stopped last.
        BaseApiClient.setBaseUrl(savedBaseUrl);
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void songFromThePhoneIsUploadedAndRecorded() throws Exception {
        // Fills 5000 bytes with i * 13 truncated to a byte, so the content is not uniform. A
        // truncated or reordered upload then fails the array comparison. For example, i = 20 gives
        // 260, which is stored as 4.
        byte[] bytes = new byte[5000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 13);
        }
        // The file goes under the emulated public Music directory. mkdirs creates that directory,
        // which may not exist yet in a fresh environment.
        File song = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "morning.mp3");
        song.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(bytes);
        }
        MediaLibrary.songPath = song.getAbsolutePath();
        // Registers MediaLibrary under the "media" authority, the one MediaStore's content URIs
        // use, so the app's audio queries reach it.
        Robolectric.buildContentProvider(MediaLibrary.class).create("media");
        MusicStoreTest.keepLibraryReaderAlive();
        // Grants READ_EXTERNAL_STORAGE to the application before the store opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        MusicStoreActivity store = MusicStoreTest.openStore();
        MusicStoreTest.tap(store.findViewById(R.id.music_store_upload));
        // The upload button starts UploadMusicActivity for a result. Robolectric only records the
        // start, so the test takes the recorded intent and builds the activity itself.
        Intent intent = shadowOf(store).getNextStartedActivityForResult().intent;
        assertEquals(UploadMusicActivity.class.getName(), intent.getComponent().getClassName());
        UploadMusicActivity upload = Robolectric.buildActivity(UploadMusicActivity.class, intent).setup().get();

        // "Upload a song", agreeing to the upload terms the first time
        MusicStoreTest.tap(upload.findViewById(R.id.right_bar));
        // The latest dialog is the terms dialog opened by the right bar tap; agreeing lets the
        // local song picker show in the content area.
        MusicStoreTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn));
        Fragment local = upload.getSupportFragmentManager().findFragmentById(R.id.upload_music_content);
        assertTrue(local instanceof LocalMusicSelectFragment);
        RecyclerView songs = local.getView().findViewById(R.id.recycler_view);
        // The song list fills asynchronously, so the test polls until a row titled "Morning Song"
        // exists before tapping it.
        MusicStoreTest.await(() -> MusicStoreTest.row(songs, "Morning Song") != null);
        MusicStoreTest.tap(MusicStoreTest.row(songs, "Morning Song").findViewById(R.id.upload_btn));

        // The upload is over when the content area switches to UploadedMusicFragment. Only then
        // are the server's recorded uploads and attachments read.
        MusicStoreTest.await(() -> upload.getSupportFragmentManager()
                .findFragmentById(R.id.upload_music_content) instanceof UploadedMusicFragment);
        Map<String, byte[]> uploads = server.uploads();
        assertEquals(1, uploads.size());
        // There must be exactly one upload, and its map key is the stored object's name. The
        // attachment record must contain that name directly followed by a double quote, that is,
        // as the end of a quoted value.
        String object = uploads.keySet().iterator().next();
        assertArrayEquals(bytes, uploads.get(object));
        assertEquals(1, server.attachments().size());
        String record = server.attachments().get(0);
        assertTrue(record, record.contains("\"musicName\":\"Morning Song\""));
        assertTrue(record, record.contains(object + "\""));
        // The last toast must carry the success text.
        assertEquals("Music uploaded", ShadowToast.getTextOfLatestToast());
    }
}
