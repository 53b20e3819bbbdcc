/*
 * Group node whose unread count is the sum over its child nodes. Children may be groups too, so
 * counts add up through nested levels.
 */
package com.bi.baseapi.service.msgcenter;

import java.util.HashSet;
import java.util.Set;

public class BaseRedHotMsgGroup extends BaseRedHotMsg {

    /**
     * The HashSet relies on BaseRedHotMsg's identity equality. Adding the same instance twice
     * keeps one entry and counts it once.
     */
    protected Set<BaseRedHotMsg> children = new HashSet<>();

    public BaseRedHotMsgGroup() {
        // The base count is 0 and is never used, because getUnReadCount is overridden.
        super(0);
    }

    @Override
    public int getUnReadCount() {
        // Recursive sum: children with counts 2 and 3 give 5. With no children the result is 0.
        int result = 0;
        int i = children.size();

        if (i > 0) {
            for (BaseRedHotMsg item : children) {
                result += item.getUnReadCount();
            }
        }
        return result;
    }

    @Override
    public String toString() {

        StringBuffer stringBuffer = new StringBuffer("BaseRedHotMsgGroup{");
        stringBuffer.append(" name=" + getName2() + " unReadCount=" + getUnReadCount() + " ");

        // Each child's toString is called, so nested groups print their whole subtree.
        for (BaseRedHotMsg child : children) {
            stringBuffer.append(" " + child + " ");
        }
        stringBuffer.append("}");
        return stringBuffer.toString();
    }
}
