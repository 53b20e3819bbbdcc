/*
 * Lets a slide tab strip read each tab's id, title and count.
 */
package com.dralavo.widget.slidetab;

/**
 * One tab of a slide tab strip: its id, title and the count shown with it.
 */
public interface TabItem {

    int getId();

    String getTitle();

    int getCount();
}
