package com.yy.transvod.api;

/*
 * Stand-in for the YY transvod player SDK (com.yy.transvod), which can't be had here: the options a player is made with.
 * It plays nothing.
 */
public class PlayerConfig {
    /** true: render into a TextureView, false: into a SurfaceView. */
    public boolean mIsTextureView = false;
}
