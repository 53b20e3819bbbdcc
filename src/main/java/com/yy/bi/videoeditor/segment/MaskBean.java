/*
 * Records one mask stroke, a path with its width and an erase flag, by logging each moveTo and
 * lineTo as a serializable action next to the live Path. Path cannot be serialized and is
 * transient, so after deserialization or copying restorePathState replays the log to rebuild it.
 * The log and the path stay in step only when changed through moveTo, lineTo and reset.
 */
package com.yy.bi.videoeditor.segment;

import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;

public class MaskBean implements Serializable {
    /**
     * Replayed in insertion order by restorePathState.
     */
    public ArrayList<PathAction> serializablePathInfo;
    public float paintWidth = 20f;
    public boolean isErase;
    /**
     * Null after deserialization, since default Java deserialization does not run this class's
     * constructor; call restorePathState before getPath.
     */
    private transient Path path;

    public MaskBean() {
        path = new Path();
        serializablePathInfo = new ArrayList<>();
    }

    /**
     * The list is copied but shares the action objects, which have no setters; the path is rebuilt
     * from the copy.
     */
    public MaskBean(MaskBean other) {
        isErase = other.isErase;
        paintWidth = other.paintWidth;
        serializablePathInfo = new ArrayList<>(other.serializablePathInfo);
        restorePathState();
    }

    public Path getPath() {
        return path;
    }

    public void lineTo(float x, float y) {
        serializablePathInfo.add(new ActionLine(x, y));
        path.lineTo(x, y);
    }

    public void moveTo(float x, float y) {
        serializablePathInfo.add(new ActionMove(x, y));
        path.moveTo(x, y);
    }

    public void reset() {
        serializablePathInfo.clear();
        path.reset();
    }

    /**
     * Type 0 replays as lineTo and type 1 as moveTo; other types are skipped. A leading lineTo
     * draws from (0,0), where a Path starts.
     */
    public void restorePathState() {
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }
        for (PathAction action : serializablePathInfo) {
            switch (action.getType()) {
                case 0:
                    path.lineTo(action.getX(), action.getY());
                    break;
                case 1:
                    path.moveTo(action.getX(), action.getY());
                    break;
            }
        }
    }

    public static interface PathAction {
        int getType();

        float getX();

        float getY();
    }

    /**
     * Constructors here and in ActionLine are package-private, so only code in this package
     * creates actions.
     */
    public static class ActionMove implements PathAction, Serializable {
        private float x, y;

        ActionMove(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public float getX() {
            return x;
        }

        @Override
        public float getY() {
            return y;
        }
    }

    public static class ActionLine implements PathAction, Serializable {
        private float x, y;

        ActionLine(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public int getType() {
            return 0;
        }

        @Override
        public float getX() {
            return x;
        }

        @Override
        public float getY() {
            return y;
        }
    }
}
