/*
 * Mutable TabItem whose getters return the public id, title and count fields exactly as callers
 * set them.
 */
package com.dralavo.widget.slidetab;

public class TabItem2 implements TabItem {
    public int id;
    public String title;
    public int count;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getCount() {
        return count;
    }
}
