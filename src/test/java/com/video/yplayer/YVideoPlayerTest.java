/*
 * Plays a file path through YVideoPlayer on Robolectric's shadow media player, where addMediaInfo
 * or addException decides whether a data source opens. The player is attached to a started
 * activity, setUp gives it the path, and startPlay begins loading. Preparation completes only when
 * the main looper is idled, so the state is checked before and after that step. tearDown resets
 * the shadow's static media table so registered sources do not carry over to the next test.
 */
package com.video.yplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/** Playing a video in the yplayer view on the (Robolectric) media player. */
@RunWith(RobolectricTestRunner.class)
public class YVideoPlayerTest {

    @After
    public void tearDown() {
        ShadowMediaPlayer.resetStaticState();
    }

    private YVideoPlayer playerIn() {
        // setup() takes the activity through create, start and resume, so the player is attached
        // to a live window once it is set as content.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YVideoPlayer player = new YVideoPlayer(activity);
        activity.setContentView(player);
        return player;
    }

    @Test
    public void localVideoPreparesThenPlays() {
        String path = "/data/local/tmp/clip.mp4";
        // Registers the path as 4000 ms of media with no preparation delay, so a single idle of
        // the main looper finishes preparing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4000, 0));
        YVideoPlayer player = playerIn();
        player.setUp(path, false, null);
        player.startPlay();
        assertEquals(PlayerManager.STATE_PREPARING, player.getCurrentState());
        // startPlay makes this player the PlayerManager's current control before preparation has
        // ended.
        assertSame(player, PlayerManager.getInstance().getPlayerControl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayerManager.STATE_PLAYING, player.getCurrentState());
        MediaPlayer mp = PlayerManager.getInstance().getMediaPlayer();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
    }

    @Test
    public void sourceThatCannotOpenEndsInError() {
        String path = "/data/local/tmp/broken.mp4";
        // Opening this source throws IOException. The player is expected to turn that into
        // STATE_ERROR once the looper runs.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("bad file"));
        YVideoPlayer player = playerIn();
        player.setUp(path, false, null);
        player.startPlay();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayerManager.STATE_ERROR, player.getCurrentState());
    }
}
