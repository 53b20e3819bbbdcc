package com.vivo.push;

/*
 * Stand-in for the vivo push SDK's command base class (minified name f0), which can't be had here.
 * Push is not set up in this build: a command only keeps its command code; c() and d() are where a
 * command writes itself into a message and reads itself back (nothing calls them here).
 */
public abstract class f0 {
    private final int command;

    public f0(int command) {
        this.command = command;
    }

    protected abstract void c(g message);

    protected abstract void d(g message);
}
