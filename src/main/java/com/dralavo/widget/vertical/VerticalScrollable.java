package com.dralavo.widget.vertical;

/**
 * Marker for views that hand vertical drags back to their parent once they
 * are scrolled to the top or bottom edge.
 */
public interface VerticalScrollable {

}
