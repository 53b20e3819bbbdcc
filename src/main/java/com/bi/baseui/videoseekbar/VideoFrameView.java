/*
 * Shows video frame image files side by side as equal-width children, one per file. setFrameFiles
 * ignores a list equal to the current one. Otherwise it copies the list, adds or removes children
 * until their count matches it, then loads each file into the child at the same index through the
 * image service.
 */
package com.bi.baseui.videoseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bi.baseapi.service.image.IImageService;
import com.bi.baseui.R;
import com.bytedance.bdtracker.AxisCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频帧缩略图横向排列显示视图.
 */

public class VideoFrameView extends LinearLayout {

    private List<String> frameFiles = new ArrayList<>();

    public VideoFrameView(Context context) {
        this(context, null);
    }

    public VideoFrameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VideoFrameView);
        // Field initializers run before this constructor body, so the attribute value read here,
        // which defaults to 1.5, is the one that stays.
        frameHwRatio = ta.getFloat(R.styleable.VideoFrameView_frame_hw_ratio, 1.5f);
        ta.recycle();

        setOrientation(LinearLayout.HORIZONTAL);
    }

    private float frameHwRatio = 1.5f;

    private void loadFrames() {
        for (int i = 0; i < frameFiles.size(); i++) {
            final String f = frameFiles.get(i);
            Uri uri = Uri.fromFile(new File(f));
            final IImageService service = AxisCenter.Companion.getService(IImageService.class);
            service.loadUrl(uri.toString(), (ImageView) getChildAt(i),
                    0, true, false, -1);
        }
    }

    private void updateFrameViews() {
        final int childCount = getChildCount();
        final int fileCount = frameFiles.size();

        if (childCount < fileCount) {
            for (int i = childCount; i < fileCount; i++) {
                DynamicHeightImageView imageView = new DynamicHeightImageView(getContext());
                imageView.setHeightRatio(frameHwRatio);
                // Zero width with weight 1 splits the row evenly among the frames, and each
                // child's height is its width times frameHwRatio.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                lp.gravity = Gravity.CENTER_VERTICAL;
                addView(imageView, lp);
            }
        } else if (childCount > fileCount) {
            // Removes from the end, so the remaining children keep their indexes and still match
            // files by position.
            for (int i = childCount; i > fileCount; i--) {
                removeViewAt(i - 1);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setFrameFiles(List<String> frameFiles) {
        if (this.frameFiles.equals(frameFiles)) {
            return;
        }

        this.frameFiles.clear();
        this.frameFiles.addAll(frameFiles);
        updateFrameViews();
        loadFrames();
    }

}
