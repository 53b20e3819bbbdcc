/*
 * Wires the brush panel's list cells to the VideoEffectBrushFragment passed in as the binder's
 * context object. Cells whose type is "magicItem" get an event handler that forwards prepare and
 * touch events, and a click listener that passes the click on together with the cell view. Each
 * bind method casts the context to that fragment, so this binder only works with a list whose
 * event handler is a VideoEffectBrushFragment; any other context makes the cast throw. Long clicks
 * are wired up but return false.
 */
package com.bi.minivideo.main.camera.edit;

import android.view.View;

import com.bi.minivideo.main.camera.edit.item.MagicItemView;

import yang.brickfw.AbstractBrickEventBinder;
import yang.brickfw.BrickInfo;
import yang.brickfw.IBrickEventHandler;

public class BrushBrickEventBinder extends AbstractBrickEventBinder {
    @Override
    public void bindBrickOnEvent(Object ctx, View convertView, BrickInfo item) {
        VideoEffectBrushFragment fragment = (VideoEffectBrushFragment) ctx;

        bindMagicItemHandler(fragment, item, convertView);
    }

    @Override
    public void bindBrickOnItemClick(Object ctx, View convertView, BrickInfo item) {
        final VideoEffectBrushFragment fragment = (VideoEffectBrushFragment) ctx;

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBrickClick(fragment, item, convertView);
            }
        });
    }

    @Override
    public void bindBrickOnItemLongClick(Object ctx, View convertView, BrickInfo item) {
        final VideoEffectBrushFragment fragment = (VideoEffectBrushFragment) ctx;

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return handleBrickLongClick(fragment, item, convertView);
            }
        });
    }

    private void bindMagicItemHandler(VideoEffectBrushFragment fragment, BrickInfo info, View convertView) {
        // Only "magicItem" cells are cast to MagicItemView, so cells of other types are never cast
        // and get no handler.
        if (info.getType().equals("magicItem")) {
            MagicItemView itemView = (MagicItemView) convertView;
            // Assigning the field replaces any handler set by an earlier bind, so events use the
            // info from the latest bind. Type 0 goes to onItemPrepare, type 2 goes to onItemTouch,
            // and every other type is dropped.
            itemView.eventHandler = new IBrickEventHandler() {
                @Override
                public void handleBrickEvent(int type, Object... args) {
                    if (type == 0) {
                        fragment.onItemPrepare(info, args);
                    }

                    if (type == 2) {
                        fragment.onItemTouch(info, args);
                    }
                }
            };
        }
    }

    private void handleBrickClick(VideoEffectBrushFragment fragment, BrickInfo info, View convertView) {

        if (info.getType().equals("magicItem")) {
            fragment.onItemClick(info, (MagicItemView) convertView);
        }
    }

    /**
     * Returning false leaves the long press unconsumed, so Android's normal click handling can
     * still run when the finger lifts.
     */
    private boolean handleBrickLongClick(VideoEffectBrushFragment fragment, BrickInfo info, View convertView) {

                return false;
    }

}
