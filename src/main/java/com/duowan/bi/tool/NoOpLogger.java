package com.duowan.bi.tool;

import com.bytedance.bdtracker.StandardVideoPlayerCallback;

/**
 * An implementation of the video player callback StandardVideoPlayerCallback in which every method discards its arguments
 * and does nothing; callers override the events they need.
 */
public class NoOpLogger implements StandardVideoPlayerCallback {
    @Override
    public void onPlayStart(String url, Object... objects) {

    }

    @Override
    public void onPlayPause(String url, int currentTime, Object... objects) {

    }

    @Override
    public void onPlayResume(String url, Object... objects) {

    }

    @Override
    public void onPlayStop(String url, Object... objects) {

    }

    public void a(String s, Object... objects) {

    }

    public void a(String s, int i, Object... objects) {

    }

    public void a(String s, int i, int i1, Object... objects) {

    }

    public void a(String s, boolean b, int i, int i1, int i2, Object... objects) {

    }

    public void b(String s, Object... objects) {

    }

    public void b(String s, int i, Object... objects) {

    }

    public void c(String s, Object... objects) {

    }

    public void c(String s, int i, Object... objects) {

    }

    @Override
    public void onFullscreenLeft(String s, Object... objects) {

    }

    public void d(String s, int i, Object[] objects) {

    }

    public void e(String s, Object... objects) {

    }

    public void e(String s, int i, Object... objects) {

    }

    public void f(String s, Object... objects) {

    }

    public void g(String s, Object... objects) {

    }

    public void h(String s, Object... objects) {

    }

    public void i(String s, Object... objects) {

    }

    @Override
    public void onPlayerRestored(String s, Object... objects) {

    }

    public void k(String s, Object... objects) {

    }

    public void l(String s, Object... objects) {

    }

    public void m(String s, Object... objects) {

    }

    public void n(String s, Object... objects) {

    }

    public void o(String s, Object... objects) {

    }

    @Override
    public void onFullscreenEntered(String s, Object... objects) {

    }

    public void q(String s, Object... objects) {

    }
}
