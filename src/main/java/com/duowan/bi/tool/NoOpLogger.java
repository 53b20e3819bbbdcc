package com.duowan.bi.tool;

import com.bytedance.bdtracker.vj0;

/**
 * An implementation of vj0 in which every method discards its arguments and does nothing. It is
 * used to switch that logging off.
 */
public class NoOpLogger implements vj0 {
    @Override
    public void a(String s, Object... objects) {

    }

    @Override
    public void a(String s, int i, Object... objects) {

    }

    @Override
    public void a(String s, int i, int i1, Object... objects) {

    }

    @Override
    public void a(String s, boolean b, int i, int i1, int i2, Object... objects) {

    }

    @Override
    public void b(String s, Object... objects) {

    }

    @Override
    public void b(String s, int i, Object... objects) {

    }

    @Override
    public void c(String s, Object... objects) {

    }

    @Override
    public void c(String s, int i, Object... objects) {

    }

    @Override
    public void d(String s, Object... objects) {

    }

    @Override
    public void d(String s, int i, Object[] objects) {

    }

    @Override
    public void e(String s, Object... objects) {

    }

    @Override
    public void e(String s, int i, Object... objects) {

    }

    @Override
    public void f(String s, Object... objects) {

    }

    @Override
    public void g(String s, Object... objects) {

    }

    @Override
    public void h(String s, Object... objects) {

    }

    @Override
    public void i(String s, Object... objects) {

    }

    @Override
    public void j(String s, Object... objects) {

    }

    @Override
    public void k(String s, Object... objects) {

    }

    @Override
    public void l(String s, Object... objects) {

    }

    @Override
    public void m(String s, Object... objects) {

    }

    @Override
    public void n(String s, Object... objects) {

    }

    @Override
    public void o(String s, Object... objects) {

    }

    @Override
    public void p(String s, Object... objects) {

    }

    @Override
    public void q(String s, Object... objects) {

    }
}
