/*
 * Supplies the share callback base with a scene id set by the owner after construction; getSceneId
 * returns whatever setPosition last stored.
 */
package com.duowan.bi.tool;

import android.content.Context;

import com.bytedance.bdtracker.StickShareCallbackBase;

/**
 * The share callback of a result screen: tips on the share result and the level task of the
 * screen's share scene (the position set by setPosition).
 */
public class PositionedViewHolder extends StickShareCallbackBase {

    /**
     * Stays 0 until setPosition is called, so a share reported before that uses scene 0.
     */
    private int position;

    public PositionedViewHolder(Context context) {
        super(context);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected int getSceneId() {
        return position;
    }
}
