/*
 * A horizontal row of EmoticonCornerImgLayout tiles. It passes accept-tag and edit settings down
 * to its tiles and reports clicks with the row index and the tile's own index.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class EmoticonRowLayout extends LinearLayout implements View.OnClickListener {

    public interface ItemClickListener {
        void onItemClick(EmoticonCornerImgLayout emoticonCornerImgLayout, int rowIndex, int index);
    }

    /**
     * Caps how many tiles setEditState updates.
     */
    private int maxColumns = 4;
    /**
     * Starts at 0 and is sent with every click.
     */
    private int rowIndex = 0;

    private ItemClickListener clickListener;

    ArrayList<EmoticonCornerImgLayout> cornerLayouts;


    public EmoticonRowLayout(Context context) {
        this(context, null);
    }

    public EmoticonRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerLayouts = new ArrayList<>();
        rowIndex = 0;
    }

    /**
     * The cast requires the clicked view to be a tile. The index is whatever that tile's last
     * bindData stored.
     */
    @Override
    public void onClick(View v) {
        if(clickListener != null) {
            EmoticonCornerImgLayout emoticonCornerImgLayout = (EmoticonCornerImgLayout)v;
            clickListener.onItemClick(emoticonCornerImgLayout, rowIndex, emoticonCornerImgLayout.getIndex());
        }
    }

    public void setAcceptTagResId(int acceptTagResId) {
        for(int i = 0; i < cornerLayouts.size(); i++) {
            cornerLayouts.get(i).setAcceptTagResId(acceptTagResId);
        }
    }

    public void setEditState(boolean editState) {
        int index = 0;
        // Stops at the smaller of the list size and maxColumns. For example, 6 tiles update only
        // the first 4.
        for(int i = 0; i<this.cornerLayouts.size() && index < maxColumns; i++) {
            this.cornerLayouts.get(i).setEditState(editState);
            index++;
        }
    }

    public void setEmoticonClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }
}
