/*
 * Opens the music clip dialog from IMusicStoreService for a 40 s song with a 15 s window. It
 * checks the start and end labels and the hint, and that the action button reports the clip
 * through onMusicClipChanged. The song file holds only 100 zero bytes, so its length comes solely
 * from the metadata registered with ShadowMediaMetadataRetriever under its absolute path.
 * Choreographer frames are paused during the test, and tearDown unpauses them so later tests draw
 * normally.
 */
package com.bi.musicstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.media.MediaMetadataRetriever;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.music.service.IMusicStoreService;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseapi.music.service.OnMusicSelectListener;
import com.bytedance.bdtracker.AxisCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

/** The clip dialog that the record screen opens on its picked music. */
@RunWith(RobolectricTestRunner.class)
public class MusicClipTest {

    @After
    public void tearDown() {
        // Runs even when an assertion fails, because the paused state is static and would
        // otherwise carry into the next test.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void clipDialogShowsTheWindowAndReportsTheChosenClip() throws Exception {
        File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "long.wav");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[100]);
        }
        // the device's decoder reads the file as 40 s long
        ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "40000");
        MusicStoreInfoData music = new MusicStoreInfoData();
        music.id = 703;
        music.name = "Night Rain";
        music.musicPath = song.getAbsolutePath();
        AtomicReference<Object[]> clip = new AtomicReference<>();
        OnMusicSelectListener listener = new OnMusicSelectListener() {
            @Override
            public void onMusicSelected(MusicStoreInfoData data, int clickType) {
            }

            @Override
            public void onMusicClipChanged(MusicStoreInfoData data, int start, int duration, int tab) {
                // Keeps only the last report; start and duration are boxed as Integer, which the
                // asserts below compare against.
                clip.set(new Object[]{data, start, duration});
            }
        };

        // frames run as the clock moves on: the dialog's wave plays (and replays) the music for as long as it is open
        ShadowChoreographer.setPaused(true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogFragment dialog = AxisCenter.Companion.getService(IMusicStoreService.class)
                .getMusicClipCompoent(music, 15, listener, true, 0, null, 0, null);
        dialog.show(host.getSupportFragmentManager(), "MusicClipCompoent");
        // MusicStoreTest.await advances the main looper until the fragment is resumed or 15 s of
        // real time pass.
        MusicStoreTest.await(dialog::isResumed);

        assertEquals("00:00", ((TextView) dialog.getView().findViewById(R.id.music_clip_start_time)).getText().toString());
        assertEquals("00:15", ((TextView) dialog.getView().findViewById(R.id.music_clip_end_time)).getText().toString());
        assertEquals(host.getString(R.string.string_music_clip_can_scrolled),
                ((TextView) dialog.getView().findViewById(R.id.music_clip_text)).getText().toString());

        MusicStoreTest.tap(dialog.getView().findViewById(R.id.music_clip_action));
        assertNotNull(clip.get());
        assertSame(music, clip.get()[0]);
        assertEquals(0, clip.get()[1]);
        // The reported duration is 40, the song's 40000 ms metadata in whole seconds, not the 15 s
        // window shown by the labels.
        assertEquals(40, clip.get()[2]);
    }
}
