/*
 * Wires the edit screen's entrance list cells to the VideoEffectEditFragment passed in as the
 * binder's context object. A click on a cell of type "entranceItem" is forwarded to the fragment
 * together with its EntranceItemView, and long clicks are left unconsumed. Each bind method casts
 * the context to that fragment, so this binder only works with a list whose event handler is a
 * VideoEffectEditFragment.
 */
package com.bi.minivideo.main.camera.edit;

import android.view.View;

import com.bi.minivideo.main.camera.edit.item.EntranceItemView;

import yang.brickfw.AbstractBrickEventBinder;
import yang.brickfw.BrickInfo;

public class EntranceBrickEventBinder extends AbstractBrickEventBinder {

    @Override
    public void bindBrickOnEvent(Object ctx, View convertView, BrickInfo item) {
        VideoEffectEditFragment fragment = (VideoEffectEditFragment) ctx;

        bindEntranceHandler(fragment, item, convertView);
    }

    @Override
    public void bindBrickOnItemClick(Object ctx, View convertView, BrickInfo item) {
        final VideoEffectEditFragment fragment = (VideoEffectEditFragment) ctx;

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleEntranceClick(fragment, item, convertView);
            }
        });
    }

    @Override
    public void bindBrickOnItemLongClick(Object ctx, View convertView, BrickInfo item) {
        final VideoEffectEditFragment fragment = (VideoEffectEditFragment) ctx;

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return handleEntranceLongClick(fragment, item, convertView);
            }
        });
    }

    private void bindEntranceHandler(VideoEffectEditFragment fragment, BrickInfo info, View convertView) {

    }

    private void handleEntranceClick(VideoEffectEditFragment fragment, BrickInfo item, View convertView) {

        // Clicks on cells of any other type are ignored, and only "entranceItem" cells are cast to
        // EntranceItemView.
        if (item.getType().equals("entranceItem")) {
            fragment.onEntranceItemClick(item, (EntranceItemView) convertView);
        }
    }

    /**
     * Returning false lets the long press fall through to Android's normal click handling on
     * release.
     */
    private boolean handleEntranceLongClick(VideoEffectEditFragment fragment, BrickInfo item, View convertView) {
        return false;
    }
}
