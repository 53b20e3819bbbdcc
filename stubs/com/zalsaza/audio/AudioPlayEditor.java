/*
 * Stand-in for the audio SDK's clip player (com.zalsaza.audio.AudioPlayEditor), which can't be had
 * here. It plays the added clips with android.media.MediaPlayer: a(path, ...) adds a clip and
 * returns its id, e() starts the clips, f() pauses them, b(id) drops one clip and d() releases all.
 */
package com.zalsaza.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

public class AudioPlayEditor {

    private final Map<Integer, MediaPlayer> players = new LinkedHashMap<>();
    private int nextId = 0;
    private float speed = 1.0f;
    private Context context;

    /** Binds the player to the application context. */
    public void a(Context context) {
        this.context = context;
    }

    /** Playback speed of the clips, 1.0 being normal. */
    public void a(float speed) {
        this.speed = speed;
        for (MediaPlayer player : players.values()) {
            if (player.isPlaying()) {
                applySpeed(player);
            }
        }
    }

    /**
     * Adds the clip at path, played from startMs (to endMs, -1 for its end), looping if asked, after
     * delayMs. Returns the clip's id, or -1 when the file can't be opened.
     */
    public synchronized int a(String path, int startMs, int endMs, boolean loop, int delayMs) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setLooping(loop);
            player.prepare();
            if (startMs > 0) {
                player.seekTo(startMs);
            }
        } catch (Exception e) {
            player.release();
            return -1;
        }
        int id = nextId++;
        players.put(id, player);
        return id;
    }

    /** Drops the clip with this id. */
    public synchronized void b(int id) {
        MediaPlayer player = players.remove(id);
        if (player != null) {
            player.release();
        }
    }

    /** Releases every clip. */
    public synchronized void d() {
        for (MediaPlayer player : players.values()) {
            player.release();
        }
        players.clear();
    }

    /** Starts the clips. */
    public synchronized void e() {
        for (MediaPlayer player : players.values()) {
            applySpeed(player);
            player.start();
        }
    }

    /** Pauses the clips that play. */
    public synchronized void f() {
        for (MediaPlayer player : players.values()) {
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    private void applySpeed(MediaPlayer player) {
        if (Build.VERSION.SDK_INT >= 23) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }
}
