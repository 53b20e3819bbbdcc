/*
 * Shows an enlarged preview of a grid image above the pressed cell. computeOffset finds the cell's
 * position relative to an ancestor view. layoutPreview turns that position into margins and picks
 * a background for the left, right or middle columns. setPreviewData loads the same picture source
 * that the item cell chooses.
 */
package com.duowan.bi.floatwindow.view;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class FloatWinDoutuPreviewLayout extends RelativeLayout {
    private SimpleDraweeView previewView;

    public FloatWinDoutuPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewView = new SimpleDraweeView(context);
        // FIT_CENTER keeps the whole image visible inside the fixed preview box.
        previewView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Sums getLeft and getTop up the parent chain until it reaches ancestor. ancestor must lie on
     * view's parent chain, or the loop cannot end normally.
     */
    public static Point computeOffset(View view, View ancestor, int previewHeight) {
        int x = 0;
        int y = 0;

        View current = view;
        while (current != ancestor) {
            y += current.getTop();
            x += current.getLeft();
            current = (View) current.getParent();
        }
        int footHeight = DensityUtils.getFootHeight(AppUtils.getApplication());
        // Shifts y by the footer height minus previewHeight. Example: a footer of 100 and
        // previewHeight 40 add 60.
        y = y + (footHeight - previewHeight);

        return new Point(x, y);
    }

    public void setPreviewData(DouTuHotImg img) {
        if (img.isLocal && !TextUtils.isEmpty(img.localPath)) {
            FrescoUtils.loadImage(previewView, img.localPath);
        } else if (img.pic_type == 2) {
            if (img.isLocal && !TextUtils.isEmpty(img.localPath)) {
                FrescoUtils.loadImage(previewView, img.localPath);
            } else if (!TextUtils.isEmpty(img.fgif_thumb)) {
                FrescoUtils.loadImage(previewView, img.fgif_thumb);
            }
        } else if (img.pic_type == 1 && !TextUtils.isEmpty(img.fthumb)) {
            FrescoUtils.loadImage(previewView, img.fthumb);
        }
    }

    public void layoutPreview(View view, View listView, int x, int y, int colIndex) {
        LayoutParams params = new LayoutParams(DensityUtils2.dpToPx(165f), DensityUtils2.dpToPx(175f));
        // The box is 175dp tall, and its top sits 170dp above y.
        params.topMargin = y - DensityUtils2.dpToPx(170f, getResources().getDisplayMetrics());
        // Columns 0 and 3 pin the box to the parent's left or right edge with a 12dp inset. Other
        // columns center the 165dp box on the cell, with 82dp about half its width. Example: x 300
        // and a cell width of 100 give leftMargin 350 minus 82dp.
        if (colIndex == 0) {
            setBackgroundResource(R.drawable.fw_long_click_preview_bg_left);
            params.leftMargin = DensityUtils2.dpToPx(12f, getResources().getDisplayMetrics());
            params.rightMargin = 0;
            params.addRule(ALIGN_PARENT_LEFT, TRUE);
        } else if (colIndex == 3) {
            setBackgroundResource(R.drawable.fw_long_click_preview_bg_right);
            params.leftMargin = 0;
            params.rightMargin = DensityUtils2.dpToPx(12f, getResources().getDisplayMetrics());
            params.addRule(ALIGN_PARENT_RIGHT, TRUE);
        } else {
            setBackgroundResource(R.drawable.fw_long_click_preview_bg);
            params.leftMargin = x + view.getMeasuredWidth() / 2 - DensityUtils2.dpToPx(82f, getResources().getDisplayMetrics());
        }
        setLayoutParams(params);
    }
}
