/*
 * Records one mask stroke: a Path with its width and erase flag. Each moveTo and lineTo is also
 * appended to a serializable action list. The transient Path can therefore be rebuilt by replaying
 * the list after deserialization or when copying.
 */
package com.yy.flowimage.widget;

import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;

class MaskBean implements Serializable {
    float paintWidth = 20;

    /**
     * Holds every path call in the order made; restorePathState replays it in that order.
     */
    private ArrayList<PathAction> serializablePathInfo;

    /**
     * Not serialized. Java deserialization of a Serializable class skips field initializers, so
     * this is null afterwards until restorePathState runs.
     */
    private transient Path path = new Path();

    boolean isErase;

    MaskBean() {
        serializablePathInfo = new ArrayList<>();
    }

    Path getPath() {
        return path;
    }

    void lineTo(float x, float y) {
        serializablePathInfo.add(new ActionLine(x, y));
        path.lineTo(x, y);
    }

    void moveTo(float x, float y) {
        serializablePathInfo.add(new ActionMove(x, y));
        path.moveTo(x, y);
    }

    void reset() {
        serializablePathInfo.clear();
        path.reset();
    }

    /**
     * Order matters: each lineTo starts from the point the previous action left.
     */
    void restorePathState() {
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }
        for (PathAction action : serializablePathInfo) {
            switch (action.getType()) {
                case PathAction.LINE_TO:
                    path.lineTo(action.getX(), action.getY());
                    break;
                case PathAction.MOVE_TO:
                    path.moveTo(action.getX(), action.getY());
                    break;
            }
        }
    }

    /**
     * The list is copied, but the action objects are shared; they have no setters. The Path made
     * by the field initializer is then refilled from the list.
     */
    MaskBean(MaskBean bean) {
        isErase = bean.isErase;
        paintWidth = bean.paintWidth;
        serializablePathInfo = new ArrayList<>(bean.serializablePathInfo);
        restorePathState();
    }

    public static class ActionLine implements PathAction, Serializable {
        private float x;
        private float y;

        ActionLine(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public float getX() {
            return x;
        }

        @Override
        public float getY() {
            return y;
        }

        @Override
        public int getType() {
            return LINE_TO;
        }

    }

    public static class ActionMove implements PathAction, Serializable {
        private float x;
        private float y;

        ActionMove(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public float getX() {
            return x;
        }

        @Override
        public float getY() {
            return y;
        }

        @Override
        public int getType() {
            return PathAction.MOVE_TO;
        }

    }

    /**
     * The type code selects which Path call is replayed; restorePathState skips any other value.
     */
    public static interface PathAction {
        static final int LINE_TO = 0;
        static final int MOVE_TO = 1;

        float getX();

        float getY();

        int getType();

    }
}
