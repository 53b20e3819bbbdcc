/*
 * Connects brick-framework callbacks to game-type list items. bindBrickOnEvent installs an event
 * handler on each "GAME_TYPE_ITEM_TYPE" item view, and that handler passes event 100 and its
 * arguments to GameTypeComponent.onItemSelected. Click and long-click listeners are also set on
 * each item view, but their handlers do nothing. The long-click handler returns false, so a long
 * press is not consumed.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.view.View;

import yang.brickfw.AbstractBrickEventBinder;
import yang.brickfw.BrickInfo;
import yang.brickfw.IBrickEventHandler;

public class GameTypeEventBinder extends AbstractBrickEventBinder {

    @Override
    public void bindBrickOnEvent(Object target, View itemView, BrickInfo brickInfo) {
        // The cast throws ClassCastException if the brick target is not a GameTypeComponent.
        GameTypeComponent component = (GameTypeComponent) target;
        bindItemEventHandler(component, brickInfo, itemView);
    }

    @Override
    public void bindBrickOnItemClick(Object target, View itemView, BrickInfo brickInfo) {
        final GameTypeComponent component = (GameTypeComponent) target;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(component, brickInfo, itemView);
            }
        });
    }

    @Override
    public void bindBrickOnItemLongClick(Object target, View itemView, BrickInfo brickInfo) {
        final GameTypeComponent component = (GameTypeComponent) target;
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return handleItemLongClick(component, brickInfo, itemView);
            }
        });
    }

    private void bindItemEventHandler(
            final GameTypeComponent component,
            final BrickInfo brickInfo,
            View view) {
        // Only this exact type string gets a handler; item views of any other brick type are left
        // without one.
        if (brickInfo.getType().equals("GAME_TYPE_ITEM_TYPE")) {
            // For this brick type the view must be a GameTypeItem, or the cast fails.
            GameTypeItem item = (GameTypeItem) view;
            item.eventHandler = new IBrickEventHandler() {
                @Override
                public void handleBrickEvent(int event, Object... args) {
                    // 条目选中事件
                    if (event == 100) {
                        // Only event 100 is forwarded; every other event code the item raises is
                        // dropped.
                        component.onItemSelected(brickInfo, args);
                    }
                }
            };
        }
    }

    private void handleItemClick(GameTypeComponent component, BrickInfo brickInfo, View itemView) {

    }

    private boolean handleItemLongClick(GameTypeComponent component, BrickInfo brickInfo, View itemView) {
        // Returning false leaves the long press unconsumed, so the view's normal long-click
        // handling still runs.
        return false;
    }
}
