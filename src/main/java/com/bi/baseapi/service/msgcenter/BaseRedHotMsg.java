/*
 * Leaf node in the red-dot unread tree. It holds a fixed unread count given at construction, plus
 * a name taken from the runtime class.
 */
package com.bi.baseapi.service.msgcenter;

import com.bytedance.bdtracker.Marker;

public class BaseRedHotMsg implements Marker {

    /**
     * 父节点
     */
    private BaseRedHotMsgGroup parent;
    /**
     * Private and set only by the constructor, so a leaf's count cannot change after it is built.
     */
    private int unReadCount = 0;

    private String name;

    {
        // The instance initializer runs before the constructor body, and getClass() yields the
        // runtime subclass. A subclass therefore gets its own fully qualified class name here.
        name = getClass().getName();
    }

    public BaseRedHotMsg(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getName2() {
        return name;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    @Override
    public String toString() {
        return "BaseRedHotMsg{" +
                " name=" + name +
                " unReadCount=" + unReadCount +
                ",fatherNode=" + (parent != null) +
                '}';
    }
}
