/*
 * Holds a label's text; the index constructor keeps only the text.
 */
package com.duowan.bi.view;

public class LabelInfo {
    public String text;



    public LabelInfo() {
    }

    public LabelInfo(int startIndex, int endIndex, String text) {
        this.text = text;
    }
}
