/*
 * Keeps one mask stroke as its erase flag, its width and two parallel forms of its outline: a
 * drawable Path and a list of move and line steps that survives Java serialization. moveTo and
 * lineTo append to both, and restorePathState rebuilds the Path from the list alone, as needed
 * after deserialization or copying.
 */
package com.dralavo.davinci.entity;

import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;

public class MaskBean implements Serializable {

    public interface PathInfo {
        int getType();

        float getX();

        float getY();
    }

    public boolean isErase;

    public float paintWidth = 20;

    public ArrayList<PathInfo> serializablePathInfo;
    /**
     * Transient, so it is null after deserialization because field initializers do not run then;
     * restorePathState handles that case.
     */
    private transient Path path = new Path();

    public static class ActionLine implements PathInfo, Serializable {
        private float x, y;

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
            // restorePathState replays type 0 as lineTo.
            return 0;
        }
    }

    public static class ActionMove implements PathInfo, Serializable {

        private float x, y;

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
            // restorePathState replays type 1 as moveTo.
            return 1;
        }
    }

    public MaskBean() {
        serializablePathInfo = new ArrayList<>();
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

    public void restorePathState() {
        if (this.path == null) {
            this.path = new Path();
        } else {
            this.path.reset();
        }
        for (PathInfo t : serializablePathInfo) {
            switch (t.getType()) {
                case 0:
                    path.lineTo(t.getX(), t.getY());
                    break;
                case 1:
                    path.moveTo(t.getX(), t.getY());
                    break;
                // Unknown type codes are skipped.
                default:
                    break;
            }
        }
    }

    public MaskBean(MaskBean model) {
        isErase = model.isErase;
        paintWidth = model.paintWidth;
        // The list is copied but its step objects are shared, which is harmless because they have
        // no setters. The rebuilt Path does not alias the source's Path.
        serializablePathInfo = new ArrayList<>(model.serializablePathInfo);
        restorePathState();
    }
}
