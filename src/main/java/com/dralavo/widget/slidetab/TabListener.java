/*
 * Callbacks that receive the position of a page as it becomes selected or deselected.
 */
package com.dralavo.widget.slidetab;

public interface TabListener {

    void onPageSelected(int position);

    void onPageDeselected(int position);
}
