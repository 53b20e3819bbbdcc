/*
 * Callback for list scroll events that carries four int values.
 */
package com.duowan.bi.square;

import android.widget.AbsListView;

public interface ScrollListener{
void onScroll2(AbsListView listView, int firstValue, int secondValue, int thirdValue, int fourthValue);
}
