/*
 * Holds the display state of one effect group: whether it is enabled (true by default), its index
 * (0 by default) and the group data it shows.
 */
package com.bi.minivideo.main.camera.record.game.data;

public class GameGroupState {
    private boolean enabled;
    private int index;
    private GameData.DataBean group;

    public GameGroupState() {
        this.enabled = true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getIndex() {
        return index;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setGroup(GameData.DataBean data) {
        this.group = data;
    }

    /**
     * Returns an empty name until setGroup supplies a non-null group.
     */
    public String getGroupName() {
        return group != null ? group.name : "";
    }

    public void setType(GroupExpandJson.ExpressionType type) {
    }
}
