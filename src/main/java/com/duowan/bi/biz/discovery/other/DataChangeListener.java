/*
 * Callback contract with one method that hands implementers an integer position.
 */
package com.duowan.bi.biz.discovery.other;

public interface DataChangeListener {
    void onPositionChanged(int position);
}
