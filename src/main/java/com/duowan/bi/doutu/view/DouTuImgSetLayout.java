/*
 * Inflates a cover image and a name label and fills them from the set's material. The cover uses
 * the material's url, or its fcover when url is null. The name uses the material's tag_name, or
 * the set's name when tag_name is null. The bound set is kept for getImgDataId and for the click
 * that opens DouTuSecondaryActivity.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.doutu.DouTuSecondaryActivity;
import com.duowan.bi.entity.DouTuHotImgSet;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One emoticon set (album) cell: its cover above its name. A click opens the set's images, the sort
 * name as first tag and the material's tag as second tag. A null set leaves the cell blank.
 */
public class DouTuImgSetLayout extends LinearLayout implements View.OnClickListener {

    private SimpleDraweeView coverView;
    private TextView nameView;
    private DouTuHotImgSet data;

    public DouTuImgSetLayout(Context context) {
        this(context, null);
    }

    public DouTuImgSetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.doutu_img_set_layout, this, true);
        coverView = findViewById(R.id.img_set_cover);
        nameView = findViewById(R.id.img_set_name);
        setOnClickListener(this);
    }

    public void bindData(DouTuHotImgSet set) {
        data = set;
        // A set with no material is treated as empty; the cell goes INVISIBLE, keeping its space
        // in the grid.
        if (set == null || set.material == null) {
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        String cover = set.material.url != null ? set.material.url : set.material.fcover;
        FrescoUtils.loadImage(coverView, cover);
        // The name falls back to the set's own name only when tag_name is null, not when it is
        // empty.
        nameView.setText(set.material.tag_name != null ? set.material.tag_name : set.name);
    }

    public String getImgDataId() {
        // Gives the bound set's id, or null when nothing is bound.
        return data != null ? data.id : null;
    }

    @Override
    public void onClick(View v) {
        // Clicking a blank cell does nothing.
        if (data != null && data.material != null) {
            DouTuSecondaryActivity.start(getContext(), data.name, data.material.tag);
        }
    }
}
