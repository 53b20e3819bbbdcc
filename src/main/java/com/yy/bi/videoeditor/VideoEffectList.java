/*
 * An ordered list of named effect spans. add appends a span with its start and end bounds, and
 * clear empties the list. A new item defaults to start 0, end 9999 and an empty name.
 */
package com.yy.bi.videoeditor;

import java.util.ArrayList;
import java.util.List;

public class VideoEffectList {

    public List<EffectItem> items = new ArrayList<>();

    public void add(String name, int start, int end) {
        EffectItem item = new EffectItem();
        item.start = start;
        item.end = end;
        item.name = name;

        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public static class EffectItem {
        public int start = 0;
        public int end = 9999;
        public String name = "";
    }
}
