package com.bytedance.bdtracker;

/**
 * Listener of the video-editor preview player: onPrepared() when the video is ready, f() when the
 * first frame has rendered, g() when playback starts, h() when it stops, a(position, duration)
 * while it plays (ms), and p() when the face-mesh avatar is ready.
 */
public interface dt0 {
    void onPrepared();

    void f();

    void g();

    void h();

    void a(long current, long max);

    void p();
}
